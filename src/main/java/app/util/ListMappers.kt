/*
 * Writes downloaded lists into their tables: each mapper is an RxJava Action that maps responses
 * to models and, through replaceAll and inTransaction, swaps the table's rows in one transaction.
 */
package app.util

import app.schedule.db.DatabaseTable
import app.schedule.model.Model
import io.reactivex.rxjava3.functions.Action
import schedule.FacultyResponse
import schedule.GroupResponse
import schedule.SpecialityResponse
import schedule.TeacherResponse

/**
 * Runs the work in one transaction of the table's database: committed when it returns, rolled
 * back when it throws.
 */
internal fun DatabaseTable<*>.inTransaction(work: () -> Unit) {
    beginTransaction()
    try {
        work()
        commitTransaction()
    } catch (e: Exception) {
        // Ending without marking success makes SQLite roll back, undoing the delete as well as any
        // inserts.
        helper.writableDatabase.endTransaction()
        // Rethrown so that the Completable running the Action reports the error.
        throw e
    }
}

/**
 * Replaces every row of the table with the given models in one transaction.
 */
private fun <T : Model> DatabaseTable<T>.replaceAll(models: List<T>) = inTransaction {
    deleteWhere(null)
    insertAll(models)
}

/**
 * Stores the owners of timetables: groups when isGroup is 1, teachers when it is 0.
 */
class ScheduleMapper(private val list: List<*>, private val dependencies: AppDependencies, private val isGroup: Int) : Action {
    override fun run() {
        // Any isGroup other than 1 writes teachers.
        if (isGroup == 1) {
            // Responses are mapped before the transaction begins, so an element of the wrong type
            // throws ClassCastException and leaves the table untouched.
            dependencies.groupTable.replaceAll(list.map { (it as GroupResponse).toModel() })
        } else {
            dependencies.teacherTable.replaceAll(list.map { (it as TeacherResponse).toModel() })
        }
    }
}

class FacultyMapper(private val list: List<*>, private val dependencies: AppDependencies) : Action {
    override fun run() = dependencies.facultyTable.replaceAll(list.map { (it as FacultyResponse).toModel() })
}

class SpecialityMapper(private val list: List<*>, private val dependencies: AppDependencies) : Action {
    override fun run() = dependencies.specialityTable.replaceAll(list.map { (it as SpecialityResponse).toModel() })
}
