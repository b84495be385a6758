/*
 * Returns false from isFullSchedule, so its base shows the current schedule rather than the full
 * one.
 */
package app.schedule.ui;

/**
 * The current schedule: page 0 is today and later pages are the following days.
 */
public class CurrentScheduleFragment extends BaseScheduleFragment
{
    @Override
    public final boolean isFullSchedule()
    {
        return false;
    }
}
