/*
 * Wraps a fetched faculty list in a Completable that runs FacultyMapper over it with the updater's
 * repository on subscription.
 */
package app.updater

import app.util.FacultyMapper
import io.reactivex.rxjava3.core.Completable

internal class FacultyListMapper(private val updater: FacultyUpdater) : (List<*>) -> Completable {

    override fun invoke(argument: List<*>): Completable {
        return Completable.fromAction(FacultyMapper(argument, updater.repository))
    }
}
