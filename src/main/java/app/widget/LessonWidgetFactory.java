/*
 * Supplies the rows of a home-screen collection widget listing one day's lessons. onDataSetChanged
 * looks up the current schedule, closes the previous cursor and clears the cached column indexes.
 * It then queries lessons for today, or for tomorrow once today's lessons are over. getCount and
 * getViewAt read that shared cursor. getViewAt resolves the column indexes by name once per cursor
 * and fills a light or dark row layout. The indexes must return to -1 whenever the cursor is
 * replaced, because they belong to that cursor.
 */
package app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talneno.universchedule.R;

import java.util.Calendar;

import app.schedule.db.DatabaseTable;
import app.schedule.db.LessonTable;
import app.schedule.db.ScheduleTable;

import app.schedule.model.Schedule;

import app.util.NightModeUtils;
import app.util.SettingsPrefs;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class LessonWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
   public final Context context;
   public final LessonTable dao;
   /**
    * Null until onDataSetChanged finds a schedule; replaced and closed on each reload.
    */
   public Cursor cursor;
   public final SettingsPrefs settings;
   public final ScheduleTable scheduleCache;
   /**
    * Format patterns used with String.format for the name plus type, the group plus subgroup, and
    * the weeks.
    */
   public final String lessonNameFormat;
   public final String groupFormat;
   public final String weeksFormat;
   /**
    * Indexed directly by each row's priority value.
    */
   public final int[] priorityColors;
   /**
    * -1 means not yet resolved for the current cursor.
    */
   public int lessonNameIndex = -1;
   public int weeksIndex = -1;
   public int startTimeIndex = -1;
   public int stopTimeIndex = -1;
   public int groupIndex = -1;
   public int subGroupIndex = -1;
   /**
    * True for group schedules, which show the teacher; otherwise the group column is shown.
    */
   public boolean showTeacher = false;
   public int teacherIndex = -1;
   public int typeIndex = -1;
   public int cabinetIndex = -1;
   public int noteIndex = -1;
   public int priorityIndex = -1;

   public LessonWidgetFactory(Context context) {
      this.context = context;
      this.settings = SettingsPrefs.Companion.getInstance(context);
      this.dao = new LessonTable(context);
      this.scheduleCache = new ScheduleTable(context, 0);
      this.lessonNameFormat = context.getString(R.string.lesson_name_format);
      this.groupFormat = context.getString(R.string.lesson_group_format);
      this.weeksFormat = context.getString(R.string.lesson_weeks_format);
      this.priorityColors = context.getResources().getIntArray(R.array.priority_colors);
   }

   /**
    * All loading happens in onDataSetChanged.
    */
   @Override
   public final void onCreate() {
   }

   @Override
   public final void onDataSetChanged() {
      long scheduleId = settings.getCurrentSchedule();
      Schedule schedule = this.scheduleCache.findById(scheduleId);
      // With no such schedule the old cursor and indexes stay as they were, so the widget keeps
      // its previous rows.
      if (schedule == null) {
         return;
      }

      this.showTeacher = schedule.isGroup;
      // Closes the previous cursor before it is replaced.
      DatabaseTable.closeCursor(this.cursor);
      // Cleared so getViewAt looks the columns up again on the new cursor.
      this.lessonNameIndex = -1;
      this.weeksIndex = -1;
      this.startTimeIndex = -1;
      this.stopTimeIndex = -1;
      this.groupIndex = -1;
      this.subGroupIndex = -1;
      this.teacherIndex = -1;
      this.typeIndex = -1;
      this.cabinetIndex = -1;
      this.noteIndex = -1;
      this.priorityIndex = -1;
      // Once today's lessons are over, the widget shows tomorrow.
      int dayOffset = !TimeUtils.hasRemainingLessons(this.context) ? 1 : 0;
      int currentSchedule = settings.getCurrentSchedule();
      Calendar day = Calendar.getInstance();
      // Adding a day rolls over month and year ends.
      day.add(Calendar.DAY_OF_YEAR, dayOffset);
      // Queries with the target day's weekday, the cycle week for that offset, the saved subgroup
      // (0 if unset) and the offset itself.
      this.cursor = this.dao.queryLessons(currentSchedule, NightModeUtils.getDayOfWeek(day), NightModeUtils.getCycleWeek(dayOffset), settings.prefs.getInt("CURRENT_SUB_GROUP", 0), dayOffset);
   }

   @Override
   public final void onDestroy() {
      // Releases the cursor when the factory is torn down.
      DatabaseTable.closeCursor(this.cursor);
   }

   @Override
   public final int getCount() {
      // A missing or closed cursor counts as no rows.
      if (cursor != null && !cursor.isClosed()) {
         return this.cursor.getCount();
      }

      return 0;
   }

   @Override
   public final RemoteViews getViewAt(int position) {
      if (cursor != null && !cursor.isClosed()) {
         // Read for each row; only "DARK" picks the dark layout, and any other value, including
         // unset, gives light.
         int layoutId = "DARK".equals(SettingsPrefs.Companion.getInstance(this.context).prefs.getString("WIDGET_MODE", null))
               ? R.layout.widget_item_lesson_dark
               : R.layout.widget_item_lesson_light;
         RemoteViews views = new RemoteViews(this.context.getPackageName(), layoutId);
         // If the move fails, an unfilled row is still returned, with its click intent.
         if (this.cursor.moveToPosition(position)) {
            boolean columnsFound = false;
            // Fast path: all eleven indexes are already resolved.
            if (this.lessonNameIndex > -1 && this.weeksIndex > -1 && this.startTimeIndex > -1 && this.stopTimeIndex > -1 && this.groupIndex > -1 && this.subGroupIndex > -1 && this.teacherIndex > -1 && this.typeIndex > -1 && this.cabinetIndex > -1 && this.noteIndex > -1 && this.priorityIndex > -1) {
               columnsFound = true;
            }

            bindViews: {
               if (!columnsFound) {
                  this.lessonNameIndex = this.cursor.getColumnIndex("lesson_name");
                  this.weeksIndex = this.cursor.getColumnIndex("lesson_weeks");
                  this.startTimeIndex = this.cursor.getColumnIndex("lesson_start_time");
                  this.stopTimeIndex = this.cursor.getColumnIndex("lesson_stop_time");
                  this.groupIndex = this.cursor.getColumnIndex("lesson_group");
                  this.subGroupIndex = this.cursor.getColumnIndex("lesson_sub_group");
                  this.teacherIndex = this.cursor.getColumnIndex("lesson_teacher");
                  this.typeIndex = this.cursor.getColumnIndex("lesson_type");
                  this.cabinetIndex = this.cursor.getColumnIndex("lesson_cabinet");
                  this.noteIndex = this.cursor.getColumnIndex("lesson_note");
                  this.priorityIndex = this.cursor.getColumnIndex("lesson_priority");
                  if (this.lessonNameIndex > -1 && this.weeksIndex > -1 && this.startTimeIndex > -1 && this.stopTimeIndex > -1 && this.groupIndex > -1 && this.subGroupIndex > -1 && this.teacherIndex > -1 && this.typeIndex > -1 && this.cabinetIndex > -1 && this.noteIndex > -1) {
                     columnsFound = this.priorityIndex > -1;
                  } else {
                     columnsFound = false;
                  }

                  // If any column is missing, the row is left unfilled rather than read with a -1
                  // index.
                  if (!columnsFound) {
                     break bindViews;
                  }
               }

               views.setTextViewText(R.id.start_time_textview, this.cursor.getString(this.startTimeIndex));
               views.setTextViewText(R.id.stop_time_textview, this.cursor.getString(this.stopTimeIndex));
               // A non-empty lesson type is combined with the name through lessonNameFormat;
               // otherwise the name is shown alone.
               if (!TextUtils.isEmpty(this.cursor.getString(this.typeIndex))) {
                  views.setTextViewText(R.id.name_textview, String.format(this.lessonNameFormat, this.cursor.getString(this.lessonNameIndex), this.cursor.getString(this.typeIndex)));
               } else {
                  views.setTextViewText(R.id.name_textview, this.cursor.getString(this.lessonNameIndex));
               }

               views.setTextViewText(R.id.cabinet_textview, this.cursor.getString(this.cabinetIndex));
               if (!TextUtils.isEmpty(this.cursor.getString(this.weeksIndex))) {
                  views.setTextViewText(R.id.weeks_textview, String.format(this.weeksFormat, this.cursor.getString(this.weeksIndex)));
               } else {
                  // Set explicitly so the row's weeks text is blank when there are no weeks.
                  views.setTextViewText(R.id.weeks_textview, "");
               }

               String text;
               if (this.showTeacher) {
                  text = this.cursor.getString(this.teacherIndex);
               } else {
                  text = this.cursor.getString(this.groupIndex);
               }

               // A non-empty subgroup is appended through groupFormat.
               if (!TextUtils.isEmpty(this.cursor.getString(this.subGroupIndex))) {
                  text = String.format(this.groupFormat, text, this.cursor.getString(this.subGroupIndex));
               }

               views.setTextViewText(R.id.group_textview, text);
               int priority = this.cursor.getInt(this.priorityIndex);
               // The priority must be a valid index into priorityColors, or this throws.
               views.setInt(R.id.priority_indicator, "setBackgroundColor", this.priorityColors[priority]);
               text = this.cursor.getString(this.noteIndex);
               if (!TextUtils.isEmpty(text)) {
                  views.setTextViewText(R.id.note_textview, text);
                  // An empty note is GONE, so it takes no space.
                  views.setViewVisibility(R.id.note_textview, View.VISIBLE);
               } else {
                  views.setViewVisibility(R.id.note_textview, View.GONE);
               }
            }
         }

         // An empty fill-in intent lets a row click fire the list's pending-intent template with
         // no per-row extras.
         views.setOnClickFillInIntent(R.id.list_item, new Intent());
         return views;
      }

      // No open cursor gives a null row.
      return null;
   }

   @Override
   public final RemoteViews getLoadingView() {
      // Null asks the widget host for its default loading view.
      return null;
   }

   @Override
   public final int getViewTypeCount() {
      // Two types, one for each of the light and dark row layouts.
      return 2;
   }

   @Override
   public final long getItemId(int position) {
      // Positions double as ids.
      return position;
   }

   @Override
   public final boolean hasStableIds() {
      return true;
   }
}
