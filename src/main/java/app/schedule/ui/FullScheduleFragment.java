/*
 * Full-schedule variant of the day pager, with an options menu item that opens LessonEditFragment
 * to create a lesson on the day shown. The item is visible only while a current schedule row with
 * a non-zero id exists. A tap passes that schedule id and the page's day as arguments.
 */
package app.schedule.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.talneno.universchedule.R;
import com.talneno.universchedule.activity.MainActivity;

import app.schedule.model.Model;
import app.util.SettingsPrefs;

/**
 * @description: 全课程界面
 */
public class FullScheduleFragment extends BaseScheduleFragment
{
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menu_inflater)
    {
        menu_inflater.inflate(R.menu.full_schedule, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_full_schedule_item_add_lesson)
        {
            MainActivity activity = (MainActivity) requireActivity();
            Model model = database.findById(SettingsPrefs.Companion.getInstance(requireActivity()).getCurrentSchedule());

            // 0 means there is no current schedule. onPrepareOptionsMenu() hides this item in that case, so it is
            // normally non-zero here.
            int scheduleId = (model == null) ? 0 : model.id;
            // Pages are zero-based and lesson days one-based, so page 0 becomes day 1, matching
            // the day - 1 spinner index used by the edit screen.
            int day = viewPager.getCurrentItem() + 1;

            // 打开新建课程界面
            Bundle args = new Bundle();
            args.putInt("ARG_SCHEDULE_ID", scheduleId);
            args.putInt("ARG_DAY", day);
            LessonEditFragment fragment = new LessonEditFragment();
            fragment.setArguments(args);
            activity.showFragment(fragment, "m2.k");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.menu_full_schedule_item_add_lesson);
        if (item != null)
        {
            Model scheduleModel = database.findById(SettingsPrefs.Companion.getInstance(requireActivity()).getCurrentSchedule());
            // Re-evaluated each time the menu is prepared; onDataChanged() in the base class
            // invalidates the menu so this runs again after schedule changes.
            item.setVisible(scheduleModel != null && scheduleModel.id != 0);
        }
    }

    @Override
    public final boolean isFullSchedule()
    {
        return true;
    }
}
