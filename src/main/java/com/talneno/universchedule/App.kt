/*
 * Application class: on start it plants the logging tree, applies the stored theme, initializes
 * Glide and starts the background updater once. It lazily builds the shared tables and wraps each
 * save in a Completable, so writes run only when subscribed.
 */
package com.talneno.universchedule

import android.app.Application
import android.content.Context
import app.autoupdater.AutoUpdater
import app.autoupdater.RunUpdatesTask
import app.schedule.model.Schedule
import app.schedule.model.ScheduleInfo
import app.util.AppDependencies
import app.util.FacultyMapper
import app.util.LoggingTree
import app.util.NightModeUtils
import app.util.ScheduleMapper
import app.util.SettingsPrefs
import app.util.SpecialityMapper
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.talneno.universchedule.util.GlideConfiguration
import io.reactivex.rxjava3.core.Completable
import schedule.FacultyResponse
import schedule.GroupResponse
import schedule.ScheduleResponse
import schedule.SpecialityResponse
import schedule.TeacherResponse
import timber.log.Timber
import java.util.Date
import kotlin.concurrent.thread

class App : Application() {

    /**
     * The tables, built on first use and shared by the screens and the updaters.
     */
    val storage by lazy { AppDependencies(this) }

    /**
     * Built on first use; MainActivity observes its lifecycle for update proposals.
     */
    internal val autoUpdater by lazy { AutoUpdater(this) }

    override fun onCreate() {
        super.onCreate()
        // Planted first, so that Logger calls made later in startup reach the tree.
        Timber.plant(LoggingTree())
        // The theme stored by SettingsActivity; null when none has been chosen.
        NightModeUtils.applyNightMode(SettingsPrefs.getInstance(this).prefs.getString("THEME", null))
        // The app's Glide module gives the options of every image load.
        Glide.init(this, GlideBuilder().also { GlideConfiguration().applyOptions(this, it) })
        startAutoUpdater()
    }

    /**
     * Runs the background updates off the main thread, once at a time.
     */
    internal fun startAutoUpdater() {
        // Only the caller that flips running from false to true starts a thread; while it is true,
        // further calls do nothing.
        if (autoUpdater.running.compareAndSet(false, true)) {
            thread(name = "auto-updater") { RunUpdatesTask(autoUpdater)() }
        }
    }

    /**
     * Stores a downloaded timetable as a new schedule row with its lessons and exams.
     */
    fun saveSchedule(response: ScheduleResponse, info: ScheduleInfo): Completable =
        storage.buildScheduleItem(response, Schedule(info.name, Date(), info.isGroup, 0, 0, info.key, null, null))

    /**
     * Completable.fromAction defers the write until subscription and runs it on whatever thread
     * subscribes; 1 selects groups.
     */
    fun saveGroups(groups: List<GroupResponse>): Completable = Completable.fromAction(ScheduleMapper(groups, storage, 1))

    /**
     * 0 makes ScheduleMapper write the teacher table.
     */
    fun saveTeachers(teachers: List<TeacherResponse>): Completable = Completable.fromAction(ScheduleMapper(teachers, storage, 0))

    fun saveFaculties(faculties: List<FacultyResponse>): Completable = Completable.fromAction(FacultyMapper(faculties, storage))

    fun saveSpecialities(specialities: List<SpecialityResponse>): Completable =
        Completable.fromAction(SpecialityMapper(specialities, storage))

    companion object {
        @JvmStatic
        fun from(context: Context): App = context.applicationContext as App

        @JvmStatic
        fun getStorage(context: Context): AppDependencies = from(context).storage
    }
}
