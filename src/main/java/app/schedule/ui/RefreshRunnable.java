package app.schedule.ui;

import io.reactivex.rxjava3.functions.Action;
import kotlin.jvm.internal.Intrinsics;

/**
 * ScheduleActionListener passes 0 for group updates and 1 for teacher updates; both branches only
 * hide the progress dialog, so the value changes nothing.
 */
public final class RefreshRunnable implements Action {
    public final int classId;
    public final ScheduleListFragment fragment;

    public RefreshRunnable(ScheduleListFragment scheduleFragment, int classId) {
        this.classId = classId;
        this.fragment = scheduleFragment;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0: {
                int defaultId = ScheduleListFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.hideProgress();
                return;
            }
            default: {
                int defaultId = ScheduleListFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.hideProgress();
                return;
            }
        }
    }
}
