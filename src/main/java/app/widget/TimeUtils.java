/*
 * Decides whether today still has lessons ahead. It reads today's lessons for the current schedule
 * and subgroup, takes the stop time of the last row, and compares it with the current clock time.
 * Both times are compared as zero-padded "HH:mm" strings.
 */
package app.widget;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.schedule.db.DatabaseTable;
import app.schedule.db.LessonTable;

import app.schedule.model.Lesson;

import app.util.NightModeUtils;
import app.util.SettingsPrefs;

public final class TimeUtils {
   // Whether the current time is not yet past the last lesson of today.
   public static boolean hasRemainingLessons(Context context) {
      LessonTable lessonTable = new LessonTable(context);
      SettingsPrefs settings = SettingsPrefs.Companion.getInstance(context);
      Cursor cursor = lessonTable.queryLessons(settings.getCurrentSchedule(), NightModeUtils.getDayOfWeek(Calendar.getInstance()), NightModeUtils.getCycleWeek(0), settings.prefs.getInt("CURRENT_SUB_GROUP", 0), 0);
      ArrayList<Lesson> lessons = new ArrayList<>();
      if (cursor.moveToFirst()) {
         do {
            lessons.add(lessonTable.fromCursor(cursor));
         } while(cursor.moveToNext());
      }

      DatabaseTable.closeCursor(cursor);
      // A day without lessons reports none remaining, which makes the widget show tomorrow.
      if (lessons.isEmpty()) {
         return false;
      } else {
         // 24-hour clock, so string order matches time order once padded.
         String now = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
         String lastStopTime = lessons.get(lessons.size() - 1).stopTime;
         // A time equal to the last stop time still counts as remaining.
         return padTime(now).compareTo(padTime(lastStopTime)) <= 0;
      }
   }

   // Left-pads a time to the five-character HH:mm form so that times compare as strings.
   public static String padTime(String time) {
      String padded;
      // Null or empty becomes "00:00". A colon goes in front only at length 2: "30" becomes ":30"
      // and then "00:30", while "9:30" becomes "09:30".
      for(padded = !TextUtils.isEmpty(time) ? time : "00:00"; padded.length() < 5; padded = "0" + padded) {
         if (padded.length() == 2) {
            padded = ":" + padded;
         }
      }

      return padded;
   }
}
