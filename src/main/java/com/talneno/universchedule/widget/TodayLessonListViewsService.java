/*
 * Hands every collection-widget request to a new LessonWidgetFactory built on the application
 * context, ignoring the intent it receives, so that factory supplies the widget's list rows.
 */
package com.talneno.universchedule.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

import app.widget.LessonWidgetFactory;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TodayLessonListViewsService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new LessonWidgetFactory(getApplicationContext());
    }

}
