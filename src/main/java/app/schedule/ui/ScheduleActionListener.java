/*
 * Runs the action picked in a schedule's dialog: a server refresh or a local delete. A refresh
 * looks up the schedule's ownerIdText in the group or teacher table, chosen by isGroup, and sends
 * the stored group name or teacher url id to the API. An updater applies the response inside an Rx
 * chain that runs on the io scheduler, and results, errors and the final progress hiding reach the
 * main thread. A delete removes lessons, then the schedule row, then refreshes the list and
 * notifies local receivers and the today widget. The fragment's DAO fields must be assigned before
 * a click, or an uninitialized-property exception is thrown.
 */
package app.schedule.ui;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.EventLogger;
import app.event.DeleteScheduleEvent;
import app.event.UpdateScheduleEvent;
import app.schedule.model.Group;
import app.schedule.model.Schedule;
import app.schedule.model.Teacher;
import app.network.ApiProvider;
import app.schedule.db.DatabaseTable;
import app.schedule.db.LessonTable;
import app.util.SnackbarUtils;
import com.talneno.universchedule.R;
import com.talneno.universchedule.widget.TodayScheduleWidget;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.kotlin.SubscribersKt;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import schedule.ScheduleResponse;

/**
 * The which argument of onClick is never read, so the action is fixed when the listener is built
 * and each instance serves a single button.
 */
public final class ScheduleActionListener implements DialogInterface.OnClickListener {
    /**
     * Only 0 is treated specially; every other value, including 1 or negatives, takes the delete
     * branch.
     */
    public final int classId;
    public final ScheduleListFragment fragment;
    /**
     * Supplies the name for the logged event, ownerIdText for lookup, isGroup to pick the table
     * and id for deletion.
     */
    public final Schedule schedule;

    public ScheduleActionListener(ScheduleListFragment scheduleFragment, Schedule schedule, int classId) {
        this.classId = classId;
        this.fragment = scheduleFragment;
        this.schedule = schedule;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int classId = this.classId;
        Schedule schedule = this.schedule;
        ScheduleListFragment scheduleFragment = this.fragment;
        // 0 updates the schedule from the server, any other id deletes it
        switch (classId) {
            case 0: {
                int defaultId = ScheduleListFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(scheduleFragment, "this$0");
                Intrinsics.checkNotNullParameter(schedule, "$schedule");
                kotlin.Lazy lazy = EventLogger.gsonLazy;
                EventLogger.logEvent(new UpdateScheduleEvent(schedule.name));
                // The key is matched against the group name column for group schedules and against
                // the teacher url id column otherwise.
                String key = schedule.ownerIdText;
                CompositeDisposable lifecycleScope = scheduleFragment.getDisposables();
                DatabaseTable databaseTable = null;
                if (schedule.isGroup) {
                    DatabaseTable groupTable = scheduleFragment.groupDao;
                    if (groupTable != null) {
                        databaseTable = groupTable;
                    } else {
                        // An unset groupDao stops here with an exception rather than querying a
                        // null table.
                        Intrinsics.throwUninitializedPropertyAccessException("groupDAO");
                        throw null;
                    }
                    // Quotes are doubled so the name cannot end the SQL literal early
                    Group group = (Group) databaseTable.findFirst("groupd_name = '" + String.valueOf(key).replace("'", "''") + "'");
                    // A null result means no stored group matches, so the user sees a snackbar and
                    // no request is sent.
                    if (group != null) {
                        // The request uses the stored group's name, not the raw key.
                        Single<ScheduleResponse> single = ApiProvider.getApi().getSchedule(group.name);
                        ScheduleUpdater scheduleUpdater = new ScheduleUpdater(scheduleFragment, schedule);
                        // Nothing here keeps the request; it is handed to the fragment's
                        // disposables, and RefreshRunnable with 0 only hides the progress dialog.
                        lifecycleScope.add(SubscribersKt.subscribeBy(single
                                .flatMapCompletable(response -> (CompletableSource) scheduleUpdater.invoke(response))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(disposable -> new ScheduleReloader(scheduleFragment).invoke(disposable))
                                .doFinally(new RefreshRunnable(scheduleFragment, 0)),
                                new GroupNotFoundHandler(scheduleFragment), new ScheduleUpdateSuccessHandler(scheduleFragment, schedule)));
                    } else {
                        FragmentActivity activity = scheduleFragment.getActivity();
                        // getActivity is null once the fragment is detached, and then the
                        // missing-group message is skipped silently.
                        if (activity != null) {
                            SnackbarUtils.showSnackbar(activity, R.string.fragment_add_group_schedule_group_not_found_error, false);
                        }
                    }
                } else {
                    DatabaseTable teacherTable = scheduleFragment.teacherDao;
                    if (teacherTable != null) {
                        databaseTable = teacherTable;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("teacherDAO");
                        throw null;
                    }
                    // Here the key is escaped by DatabaseTable.sanitize instead of inline quote
                    // doubling.
                    Teacher teacher = (Teacher) databaseTable.findFirst("teacher_url_id = '" + DatabaseTable.sanitize(key) + "'");
                    if (teacher != null) {
                        Single<ScheduleResponse> single = ApiProvider.getApi().getEmployeeSchedule(teacher.urlId);
                        TeacherScheduleUpdater teacherScheduleUpdater = new TeacherScheduleUpdater(scheduleFragment, schedule);
                        // This has the same chain shape as the group branch, with teacher-specific
                        // updater, reloader and error handler, and 1 passed to RefreshRunnable.
                        lifecycleScope.add(SubscribersKt.subscribeBy(single
                                .flatMapCompletable(response -> (CompletableSource) teacherScheduleUpdater.invoke(response))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(disposable -> new TeacherScheduleReloader(scheduleFragment).invoke(disposable))
                                .doFinally(new RefreshRunnable(scheduleFragment, 1)),
                                new TeacherNotFoundHandler(scheduleFragment), new ScheduleUpdateSuccessHandler(scheduleFragment, schedule)));
                    } else {
                        // As in the group branch, no snackbar appears without an attached
                        // activity.
                        FragmentActivity activity = scheduleFragment.getActivity();
                        if (activity != null) {
                            SnackbarUtils.showSnackbar(activity, R.string.fragment_add_teacher_schedule_teacher_not_found_error, false);
                        }
                    }
                }
                return;
            }
            default: {
                int defaultId = ScheduleListFragment.DEFAULT_ID;
                String action = BaseFragment.ACTION_UPDATE_DATE;
                Intrinsics.checkNotNullParameter(scheduleFragment, "this$0");
                Intrinsics.checkNotNullParameter(schedule, "$schedule");
                kotlin.Lazy lazy = EventLogger.gsonLazy;
                EventLogger.logEvent(new DeleteScheduleEvent(schedule.name));
                // Lessons are removed by schedule id before the schedule row itself is deleted by
                // its _id.
                LessonTable lessonTable = scheduleFragment.lessonDao;
                if (lessonTable != null) {
                    lessonTable.deleteForSchedule(schedule.id);
                    DatabaseTable scheduleTable = scheduleFragment.scheduleDAO;
                    if (scheduleTable != null) {
                        scheduleTable.deleteWhere("_id = " + schedule.id);
                        // The list is reloaded so the deleted schedule disappears at once.
                        scheduleFragment.refreshSchedules();
                        LocalBroadcastManager broadcastManager = scheduleFragment.getBroadcastManager();
                        // Without a broadcast manager, only the widget is told about the change.
                        if (broadcastManager != null) {
                            // The ACTION_UPDATE_DATE intent lets local receivers react to the
                            // deletion.
                            broadcastManager.sendBroadcast(new Intent(action));
                        }
                        TodayScheduleWidget.sendUpdateBroadcast(scheduleFragment.getContext());
                        return;
                    }
                    // This is reached only when scheduleDAO is unset, and by then the schedule's
                    // lessons have already been deleted.
                    Intrinsics.throwUninitializedPropertyAccessException("scheduleDAO");
                    throw null;
                }
                // This is reached when lessonDao is unset, before anything has been deleted.
                Intrinsics.throwUninitializedPropertyAccessException("lessonDAO");
                throw null;
            }
        }
    }
}
