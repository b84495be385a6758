/*
 * Finds schedules whose stored data is more than a day old, downloads each one again and holds the
 * changed ones until the user decides whether to apply them. runUpdate reads the expired rows,
 * fetches each schedule with a blocking API call and passes the response to parseResponse, which
 * compares hashes and returns a PendingSchedule only when something changed. The results collect
 * in pendingSchedules and are offered to the listener as a ProposeUpdateAction. runUpdate then
 * blocks on lock until onDataLoaded stores an UpdateSchedulesInteraction. Chosen schedules get
 * their lessons and exams replaced, and the rest only get a new timestamp.
 */
package app.updater

import android.content.Context
import android.net.ConnectivityManager
import app.updater.AbstractUpdater.UpdateListener
import app.crash.CrashReporter
import app.logging.Logger
import app.network.ApiProvider
import app.schedule.db.DatabaseTable
import app.schedule.db.GroupTable
import app.schedule.db.ScheduleTable
import app.schedule.db.TeacherTable
import app.schedule.model.Exam
import app.schedule.model.Group
import app.schedule.model.Lesson
import app.schedule.model.Schedule
import app.schedule.model.Teacher
import com.talneno.universchedule.App
import io.reactivex.rxjava3.core.Single
import schedule.ScheduleResponse
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit

internal class ScheduleUpdater(private val context: Context, private val listener: UpdateListener) : AbstractUpdater(context) {
    companion object {
        /**
         * One day in milliseconds, 86,400,000. A schedule last updated earlier than now minus this
         * value counts as expired.
         */
        val UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(1)
    }

    data class ProposeUpdateAction(val schedules: List<PendingSchedule>) : UpdateResult

    /**
     * The user's answer to a proposal. ids are the schedule ids to apply, and with update false
     * none of them is applied.
     */
    data class UpdateSchedulesInteraction(val update: Boolean, val ids: List<Int>)

    private val scheduleDao = ScheduleTable(context, 0)
    private val groupDao = GroupTable(context)
    private val teacherDao = TeacherTable(context)
    private val repository = App.getStorage(context)

    /**
     * Set by onDataLoaded and read after the wait in runUpdate. Once it is non-null, later calls
     * to onDataLoaded leave it unchanged.
     */
    private var interaction: UpdateSchedulesInteraction? = null

    /**
     * The wrapper synchronizes each single call such as addAll, size or isNotEmpty, because
     * onPrepare reads this list through the same object.
     */
    private val pendingSchedules: MutableList<PendingSchedule> = Collections.synchronizedList(mutableListOf<PendingSchedule>())
    private val lock = Object()

    override fun onPrepare() {
        Logger.info("check status")
        // Sends the proposal again when changed schedules from an earlier run are still held, so a
        // listener that attaches later also receives them.
        if (pendingSchedules.isNotEmpty()) {
            Logger.info("propose update")
            listener.onUpdateResult(ProposeUpdateAction(pendingSchedules))
        }
    }

    override fun runUpdate() {
        Logger.info("execute schedule updater")

        Logger.info("find all expired schedules")
        // For example, with now = 1,000,000,000 the border is 913,600,000. Rows updated before
        // that, or never updated (NULL), are selected.
        val borderTime = System.currentTimeMillis() - UPDATE_INTERVAL
        val expiredSchedules = mutableListOf<Schedule>()
        scheduleDao.queryTable("schedule", null, "schedule_updated_at < $borderTime OR schedule_updated_at IS NULL", null)
                .use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            expiredSchedules += scheduleDao.fromCursor(cursor)
                        } while (cursor.moveToNext())
                    }
                }
        Logger.info("expired schedules: ${expiredSchedules.size}")

        if (expiredSchedules.isEmpty()) {
            Logger.info("no need to update")
            return
        }

        Logger.info("build pending schedules")
        val network = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no connection no schedule is loaded, the pending list stays as it is and the
        // emptiness check below decides what happens.
        if (network.activeNetworkInfo?.isConnected != true) {
            Logger.info("there is no connection")
        } else {
            pendingSchedules.addAll(expiredSchedules.asSequence()
                    .map { schedule ->
                        Logger.info("load schedule ${schedule.name}")
                        val forGroup = schedule.isGroup
                        var scheduleId = schedule.ownerIdText

                        // Looks up the owner row by the owner id text, for a group or for a
                        // teacher depending on isGroup. A schedule whose owner row is missing is
                        // skipped by returning null.
                        val group = if (forGroup) groupDao.findFirst("groupd_name = '${DatabaseTable.sanitize(scheduleId)}'") else null
                        val teacher = if (!forGroup) teacherDao.findFirst("teacher_url_id = '${DatabaseTable.sanitize(scheduleId)}'") else null
                        if ((forGroup && group == null) || (!forGroup && teacher == null)) {
                            Logger.info("there is no schedule ${schedule.name}")
                            return@map null
                        }

                        // The connection is checked again for each schedule because it can drop
                        // while earlier requests are running. Schedules reached after it drops
                        // give null.
                        val networkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                        if (networkInfo == null || !networkInfo.isConnected) {
                            Logger.info("there is no connection")
                            return@map null
                        }
                        try {
                            val call: Single<ScheduleResponse> = if (forGroup) {
                                ApiProvider.getApi().getSchedule(scheduleId ?: "")
                            } else {
                                ApiProvider.getApi().getEmployeeSchedule(scheduleId ?: "")
                            }
                            // Block until the request delivers its result; a failed request throws here
                            // and is handled by the catch below like any API error.
                            val response = call.blockingGet()
                            // Gives null when both hashes match. In that case parseResponse has
                            // already stamped the schedule, and filterNotNull drops the null.
                            parseResponse(response, schedule)
                        } catch (e: Exception) {
                            // A failed request is logged and reported, then dropped like an
                            // unchanged schedule, so one bad schedule does not stop the others.
                            Logger.error("api error ${e.message}")
                            CrashReporter.getInstance().recordException(e)
                            null
                        }
                    }
                    .filterNotNull()
                    .toList())
        }
        Logger.info("pending schedules: ${pendingSchedules.size}")

        if (pendingSchedules.isEmpty()) {
            Logger.info("no need to update")
            return
        }

        Logger.info("propose update")
        listener.onUpdateResult(ProposeUpdateAction(pendingSchedules))

        Logger.info("wait for interaction")
        // Blocks this thread until onDataLoaded has stored the interaction, which it may have done
        // before this wait starts.
        synchronized(lock) {
            // The while loop checks the field before each wait. A notify sent before this point is
            // therefore not lost, and a spurious wakeup only waits again.
            while (interaction == null) (lock as java.lang.Object).wait()
        }

        Logger.info("execute interaction")
        // An interaction with update false gives an empty list, so every pending schedule is only
        // marked relevant.
        val ids: List<Int> = (interaction?.takeIf { it.update }?.ids ?: emptyList())

        Logger.info("update pending schedules")
        // The tuple unpacking uses PendingSchedule's data-class components in declaration order:
        // schedule, lessons, exams.
        for ((schedule, lessons, exams) in pendingSchedules) {
            if (schedule.id in ids) {
                Logger.info("update schedule ${schedule.name}")
                val scheduleTable = repository.scheduleTable
                // The deletes, inserts and schedule update run inside one transaction on the
                // schedule table, so readers see either the old rows or the new ones.
                scheduleTable.beginTransaction()
                // A null list means its hash did not change, so the stored rows of that kind are
                // kept rather than deleted.
                if (lessons != null) {
                    val lessonTable = repository.lessonTable
                    lessonTable.deleteForSchedule(schedule.id)
                    lessonTable.insertAll(lessons)
                }
                if (exams != null) {
                    val examTable = repository.examTable
                    examTable.deleteWhere("exam_schedule_id = ${schedule.id}")
                    examTable.insertAll(exams)
                }
                // Stamping the time keeps this schedule out of the expired query for the next day.
                schedule.updatedAt = Date()
                scheduleTable.update(schedule)
                scheduleTable.commitTransaction()
            } else {
                markRelevant(schedule)
            }
        }

        // Runs even when the user declined everything, since every pending schedule got a new
        // timestamp in the loop.
        notifyDateUpdated()
    }

    override fun onDataLoaded(interaction: UpdateSchedulesInteraction) {
        Logger.info("on user interaction: $interaction")
        if (this.interaction == null) {
            Logger.info("continue updating")
            synchronized(lock) {
                this.interaction = interaction
                (lock as java.lang.Object).notify()
            }
        }
    }

    /**
     * Writes only the new timestamp and the fields already set on the object. After parseResponse
     * has run, those fields include the new hashes and dates.
     */
    private fun markRelevant(schedule: Schedule) {
        Logger.info("mark schedule ${schedule.name} as relevant")
        schedule.updatedAt = Date()
        scheduleDao.update(schedule)
    }

    /**
     * Builds the lessons and exams from the response first, then compares the response's hashes
     * with the ones stored on the schedule to decide which parts changed.
     */
    private fun parseResponse(response: ScheduleResponse, schedule: Schedule): PendingSchedule? {
        Logger.info("parse schedule response ${schedule.name}")
        var lessons: List<Lesson>? = response.toLessons(context, schedule.id)
        var exams: List<Exam>? = response.toExams(schedule.id)

        val examsHash = response.examsHash
        val lessonsHash = response.lessonsHash

        val oldExamsHash = schedule.examsHash
        val oldLessonsHash = schedule.updatedHash

        val scheduleName = schedule.name

        // When both hashes match, nothing new arrived. The schedule is only stamped, and null
        // tells runUpdate to skip it.
        return if (examsHash == oldExamsHash && lessonsHash == schedule.updatedHash) {
            Logger.info("schedule $scheduleName has relevant update")
            markRelevant(schedule)
            null
        } else {
            // Example: if the exams hash is equal and the lessons hash differs, the result is
            // PendingSchedule(schedule, lessons, null), and only lessons are replaced later.
            if (oldExamsHash == examsHash) {
                exams = null
            }
            if (oldLessonsHash == lessonsHash) {
                lessons = null
            }

            // Changes the schedule object itself. runUpdate later saves these fields either with
            // the update or through markRelevant.
            schedule.apply {
                this.examsHash = examsHash
                this.updatedHash = lessonsHash
                startAt = response.lazyStartDate.value
                endAt = response.lazyEndDate.value
            }

            Logger.info("schedule $scheduleName can be updated" + (if (lessons != null) " with lessons" else "") + (if (exams != null) " with exams" else ""))
            PendingSchedule(schedule, lessons, exams)
        }
    }

    data class PendingSchedule(val schedule: Schedule, val lessons: List<Lesson>?, val exams: List<Exam>?)
}
