package app.schedule.ui;

/**
 * ScheduleActionListener passes 0 for group updates and 1 for teacher updates; both branches only
 * call onLoadingFinished, so the value changes nothing.
 */
public final class RefreshRunnable implements k8.a_2 {
    public final int classId;
    public final ScheduleFragment fragment;

    public RefreshRunnable(ScheduleFragment scheduleFragment, int classId) {
        this.classId = classId;
        this.fragment = scheduleFragment;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0: {
                int defaultId = ScheduleFragment.DEFAULT_ID;
                k9.i_2.f(this.fragment, "this$0");
                this.fragment.onLoadingFinished();
                return;
            }
            default: {
                int defaultId = ScheduleFragment.DEFAULT_ID;
                k9.i_2.f(this.fragment, "this$0");
                this.fragment.onLoadingFinished();
                return;
            }
        }
    }
}
