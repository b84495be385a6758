package app.updater

import app.util.FacultyMapper

/**
 * Wraps the fetched faculty list in a FacultyMapper that writes into the updater's repository.
 */
internal class FacultyListMapper(private val updater: FacultyUpdater) : (List<*>) -> o8.b_2 {

    override fun invoke(argument: List<*>): o8.b_2 {
        return o8.b_2(FacultyMapper(argument, updater.repository))
    }
}
