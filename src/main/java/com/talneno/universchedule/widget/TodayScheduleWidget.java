/*
 * Renders the home-screen widget for the currently selected schedule. For each placed widget id,
 * onUpdate picks a light or dark layout, looks up the current schedule, and fills the header and
 * date lines. It sets the empty-list message from the schedule's day state, then binds the list to
 * TodayLessonListViewsService, whose factory supplies the lesson rows. It wires clicks to
 * MainActivity and pushes the finished views. sendUpdateBroadcast lets other code trigger this
 * same refresh for every placed instance.
 */
package com.talneno.universchedule.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.talneno.universchedule.R;
import com.talneno.universchedule.activity.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.schedule.db.ScheduleTable;

import app.schedule.model.Schedule;

import app.util.SettingsPrefs;
import app.util.NightModeUtils;

import app.widget.TimeUtils;

/**
 * Виджет для отображения расписания на сегодня
 */
public class TodayScheduleWidget extends AppWidgetProvider {

    /**
     * Medium-length date format in the default locale, used for the start and end dates shown in
     * the empty-list message.
     */
    public static final DateFormat dateFormat = DateFormat.getDateInstance(
            DateFormat.MEDIUM);

    /**
     * Sends the standard update action with the ids of all instances of this provider, so the
     * system delivers them to onUpdate; with no placed widgets the id array is empty and the loop
     * does nothing.
     */
    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, TodayScheduleWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, TodayScheduleWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {

            // Any WIDGET_MODE value other than "DARK", including a missing one (null default),
            // selects the light layout.
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    "DARK".equals(SettingsPrefs.getInstance(context).prefs.getString("WIDGET_MODE", null)) ?
                            R.layout.widget_day_schedule_dark : R.layout.widget_day_schedule_light);

            Schedule schedule = new ScheduleTable(context, 0)
                    .findById(SettingsPrefs.getInstance(context).getCurrentSchedule());
            String scheduleName = schedule == null ? null : schedule.name;
            // Covers both a missing schedule and one with an empty name: only placeholder texts
            // are set, and the day-state switch is skipped, so the empty view keeps whatever text
            // the layout defines.
            if (TextUtils.isEmpty(scheduleName)) {
                views.setTextViewText(R.id.name_textview,
                        context.getString(R.string.widget_today_schedule_name_textview_empty));
                views.setTextViewText(R.id.date_textview,
                        context.getString(R.string.widget_today_schedule_date_textview_empty));
            } else {
                // One flag drives both the header wording (today versus tomorrow) and the RUNNING
                // empty message, so the two always agree.
                boolean hasRemainingLessons = TimeUtils.hasRemainingLessons(context);
                views.setTextViewText(R.id.name_textview, context.getString(
                        hasRemainingLessons
                                ? R.string.widget_today_schedule_name_textview_format_today
                                : R.string.widget_today_schedule_name_textview_format_tomorrow,
                        scheduleName
                ));
                // Builds the date line from the weekday title, today's date as
                // day.month.two-digit-year, and the cycle week. The day value is treated as
                // 1-based: a result of 1 selects the first title in day_list_titles.
                views.setTextViewText(R.id.date_textview,
                        context.getString(R.string.widget_today_schedule_date_textview_format,
                                context.getResources().getStringArray(R.array.day_list_titles)
                                        [NightModeUtils.getDayOfWeek(Calendar.getInstance()) - 1],
                                new SimpleDateFormat("dd.MM.yy",
                                        Locale.getDefault()).format(new Date()),
                                NightModeUtils.getCycleWeek(0)
                        )
                );

                switch (schedule.getDayState(0)) {
                    case NOT_STARTED:
                        views.setTextViewText(android.R.id.empty,
                                context.getString(
                                        R.string.widget_today_list_empty_start_at_format,
                                        dateFormat.format(schedule.startAt == null ?
                                                new Date() : schedule.startAt)));
                        break;
                    case RUNNING:
                        views.setTextViewText(android.R.id.empty,
                                context.getString(hasRemainingLessons
                                        ? R.string.widget_today_list_empty_today
                                        : R.string.widget_today_list_empty_tomorrow));
                        break;
                    case ENDED:
                        views.setTextViewText(android.R.id.empty,
                                context.getString(
                                        R.string.widget_today_list_empty_end_at_format,
                                        dateFormat.format(schedule.endAt == null ?
                                                new Date() : schedule.endAt)));
                        break;
                }

            }

            Intent serviceIntent = new Intent(context, TodayLessonListViewsService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Putting the intent's own URI into its data makes intents for different widget ids
            // compare as distinct, since intent equality ignores extras; otherwise the system
            // could reuse one adapter for all instances.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            views.setRemoteAdapter(appWidgetId, android.R.id.list, serviceIntent);
            // The empty view is shown instead of the list whenever the adapter reports no items,
            // which is where the day-state message appears.
            views.setEmptyView(android.R.id.list, android.R.id.empty);

            Intent mainActivityIntent = new Intent(context, MainActivity.class);
            // Clicks on list items are merged into this template, so each row opens MainActivity.
            // FLAG_IMMUTABLE exists only from API 23, hence the version check.
            views.setPendingIntentTemplate(android.R.id.list, PendingIntent.getActivity(
                    context,
                    0,
                    mainActivityIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? PendingIntent.FLAG_IMMUTABLE
                            : 0
            ));

            // Asks the list's factory to reload its data, so lessons refresh even when the adapter
            // binding itself is unchanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);

            views.setOnClickPendingIntent(R.id.widget_container, PendingIntent.getActivity(
                    context,
                    0,
                    new Intent(context, MainActivity.class),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? PendingIntent.FLAG_IMMUTABLE
                            : 0
            ));

            // Nothing above reaches the home screen until this call pushes the fully configured
            // views for this id.
            appWidgetManager.updateAppWidget(appWidgetId, views);

        }

    }

}
