/*
 * Handles the confirm button of a delete dialog: it removes one lesson row by id, then tells the
 * other screens and the home-screen widget to refresh.
 */
package app.schedule.ui;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.EventLogger;
import app.event.GenericEvent;
import app.schedule.db.DatabaseTable;

import com.talneno.universchedule.widget.TodayScheduleWidget;

public final class DeleteLessonListener implements DialogInterface.OnClickListener {
   public final LessonListFragment fragment;
   public final long lessonId;

   public DeleteLessonListener(LessonListFragment fragment, long lessonId) {
      this.fragment = fragment;
      this.lessonId = lessonId;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      EventLogger.logEvent(new GenericEvent("DeleteLesson"));
      DatabaseTable lessonDao = fragment.lessonDao;
      if (lessonDao != null) {
         // Nothing is deleted when the fragment has no table, but the refresh broadcasts below
         // still go out.
         lessonDao.deleteWhere("_id = " + lessonId);
      }

      LocalBroadcastManager bManager = fragment.getBroadcastManager();
      if (bManager != null) {
         // Same refresh action LessonEditFragment sends, so listening screens reload their data.
         bManager.sendBroadcast(new Intent(BaseFragment.ACTION_UPDATE_DATE));
      }

      TodayScheduleWidget.sendUpdateBroadcast(fragment.getContext());
   }

}
