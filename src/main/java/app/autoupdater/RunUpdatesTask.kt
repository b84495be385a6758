/*
 * Runs one full update pass on the calling thread. It rebuilds the shared queue with the schedule,
 * teacher, group, faculty and speciality updaters, runs them one after another in that order, and
 * finally clears the shared running flag. Only the schedule updater receives the result listener.
 */
package app.autoupdater

import timber.log.Timber
import app.updater.FacultyUpdater
import app.updater.GroupUpdater
import app.updater.ScheduleUpdater
import app.updater.SpecialityUpdater
import app.updater.TeacherUpdater

internal class RunUpdatesTask(private val autoUpdater: AutoUpdater) : () -> Unit {

    override fun invoke() {
        Timber.d("start async updates")

        val updateQueue = autoUpdater.updateQueue
        val listener = autoUpdater.listener
        val context = autoUpdater.context

        // Drops anything left from an earlier pass, so this pass starts from exactly these five
        // updaters.
        updateQueue.clear()

        updateQueue.add(ScheduleUpdater(context, listener))
        updateQueue.add(TeacherUpdater(context))
        updateQueue.add(GroupUpdater(context))
        updateQueue.add(FacultyUpdater(context))
        updateQueue.add(SpecialityUpdater(context))

        // the running updater stays in the queue until it has finished
        while (updateQueue.isNotEmpty()) {
            Timber.d("async update")
            updateQueue.peek()?.runUpdate()
            updateQueue.poll()
        }

        Timber.d("stop async updates")

        autoUpdater.running.set(false)
    }
}
