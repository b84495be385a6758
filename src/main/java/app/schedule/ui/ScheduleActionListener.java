package app.schedule.ui;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.analytics.EventLogger;
import app.event.DeleteScheduleEvent;
import app.event.UpdateScheduleEvent;
import app.model.Group;
import app.model.Schedule;
import app.model.Teacher;
import app.network.ApiProvider;
import app.rx.ArityConsumer;
import app.schedule.db.DatabaseTable;
import app.schedule.db.LessonTable;
import app.updater.ArityFunction;
import app.util.SnackbarUtils;
import com.talneno.universchedule.R;
import com.talneno.universchedule.widget.TodayScheduleWidget;

/**
 * One listener handles both dialog actions; the action comes from classId fixed at construction,
 * and the clicked index which is never read.
 */
public final class ScheduleActionListener implements DialogInterface.OnClickListener {
    public final int classId;
    public final ScheduleFragment fragment;
    public final Schedule schedule;

    public ScheduleActionListener(ScheduleFragment scheduleFragment, Schedule schedule, int classId) {
        this.classId = classId;
        this.fragment = scheduleFragment;
        this.schedule = schedule;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int classId = this.classId;
        Schedule schedule = this.schedule;
        ScheduleFragment scheduleFragment = this.fragment;
        // 0 updates the schedule from the server, any other id deletes it
        switch (classId) {
            case 0: {
                int defaultId = ScheduleFragment.DEFAULT_ID;
                k9.i_2.f(scheduleFragment, "this$0");
                k9.i_2.f(schedule, "$schedule");
                y8.e_2 lazy = EventLogger.loggerLazy;
                EventLogger.logEvent(new UpdateScheduleEvent(schedule.name));
                String key = schedule.key;
                i8.a_2 lifecycleScope = scheduleFragment.scope;
                DatabaseTable databaseTable = null;
                // Group schedules are looked up by name in the group table; teacher schedules,
                // below, by their URL id.
                if (schedule.isGroup) {
                    DatabaseTable groupTable = scheduleFragment.groupDao;
                    if (groupTable != null) {
                        databaseTable = groupTable;
                    } else {
                        // throw null raises a NullPointerException, so a DAO that was never set
                        // ends the click before any lookup.
                        k9.i_2.k("groupDAO");
                        throw null;
                    }
                    // Quotes are doubled so the name cannot end the SQL literal early
                    Group group = (Group) databaseTable.findFirst("groupd_name = '" + String.valueOf(key).replace("'", "''") + "'");
                    // When no stored group matches the key, the user sees a snackbar and no
                    // request is sent.
                    if (group != null) {
                        g8.j_2 single = ApiProvider.getApi().getSchedule(group.name);
                        ScheduleUpdater scheduleUpdater = new ScheduleUpdater(scheduleFragment, schedule);
                        single.getClass();
                        // Nothing here keeps the request; it is handed to the fragment's scope,
                        // and RefreshRunnable with 0 only calls onLoadingFinished.
                        lifecycleScope.b(v8.a_2.a(new o8.a_2(new o8.e_2(new o8.d_2(new r8.a_2<>(single, new ArityFunction(2, scheduleUpdater)).d(w8.a_2.a), h8.a_2.a()), new ArityConsumer(1, new ScheduleReloader(scheduleFragment))), new RefreshRunnable(scheduleFragment, 0)), new GroupNotFoundHandler(scheduleFragment), new ScheduleUpdateSuccessHandler(scheduleFragment, schedule)));
                    } else {
                        FragmentActivity activity = scheduleFragment.getActivity();
                        if (activity != null) {
                            SnackbarUtils.showSnackbar(activity, (int) R.string.fragment_add_group_schedule_group_not_found_error, false);
                        }
                    }
                } else {
                    DatabaseTable teacherTable = scheduleFragment.teacherDao;
                    if (teacherTable != null) {
                        databaseTable = teacherTable;
                    } else {
                        k9.i_2.k("teacherDAO");
                        throw null;
                    }
                    // Teacher keys pass through DatabaseTable.sanitize, not the inline quote
                    // doubling used for group names.
                    Teacher teacher = (Teacher) databaseTable.findFirst("teacher_url_id = '" + DatabaseTable.sanitize(key) + "'");
                    if (teacher != null) {
                        g8.j_2 single = ApiProvider.getApi().getEmployeeSchedule(teacher.urlId);
                        TeacherScheduleUpdater teacherScheduleUpdater = new TeacherScheduleUpdater(scheduleFragment, schedule);
                        single.getClass();
                        // Unlike the group branch, no ScheduleUpdateSuccessHandler is attached
                        // here.
                        lifecycleScope.b(v8.a_2.a(new o8.a_2(new o8.e_2(new o8.d_2(new r8.a_2<>(single, new ArityFunction(3, teacherScheduleUpdater)).d(w8.a_2.a), h8.a_2.a()), new ArityConsumer(2, new TeacherScheduleReloader(scheduleFragment))), new RefreshRunnable(scheduleFragment, 1)), new TeacherNotFoundHandler(scheduleFragment), v8.a_2$a.n));
                    } else {
                        FragmentActivity activity = scheduleFragment.getActivity();
                        if (activity != null) {
                            SnackbarUtils.showSnackbar(activity, (int) R.string.fragment_add_teacher_schedule_teacher_not_found_error, false);
                        }
                    }
                }
                return;
            }
            default: {
                int defaultId = ScheduleFragment.DEFAULT_ID;
                // Receivers must register this exact action string to hear about the deletion.
                String action = "com.talneno.universchedule.fragment.BaseFragment.ACTION_UPDATE_DATE";
                k9.i_2.f(scheduleFragment, "this$0");
                k9.i_2.f(schedule, "$schedule");
                y8.e_2 lazy = EventLogger.loggerLazy;
                EventLogger.logEvent(new DeleteScheduleEvent(schedule.name));
                LessonTable lessonTable = scheduleFragment.lessonDao;
                if (lessonTable != null) {
                    // The schedule's lessons are removed before its row, and both before the list
                    // refresh, so the refreshed list no longer shows it.
                    lessonTable.deleteForSchedule(schedule.id);
                    DatabaseTable scheduleTable = scheduleFragment.scheduleDao;
                    if (scheduleTable != null) {
                        scheduleTable.deleteWhere("_id = " + schedule.id);
                        scheduleFragment.refreshSchedules();
                        e1.a_2 broadcastManager = scheduleFragment.getBroadcastManager();
                        // A missing broadcast manager skips only the broadcast; the widget update
                        // below still runs.
                        if (broadcastManager != null) {
                            broadcastManager.b(new Intent(action));
                        }
                        TodayScheduleWidget.sendUpdateBroadcast(scheduleFragment.getContext());
                        return;
                    }
                    k9.i_2.k("scheduleDAO");
                    throw null;
                }
                k9.i_2.k("lessonDAO");
                throw null;
            }
        }
    }
}
