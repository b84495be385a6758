/*
 * Wraps a fetched group list in a Completable that runs ScheduleMapper, with the updater's
 * repository and 1, on subscription.
 */
package app.updater

import app.util.ScheduleMapper
import io.reactivex.rxjava3.core.Completable

internal class GroupListMapper(private val updater: GroupUpdater) : (List<*>) -> Completable {

    override fun invoke(argument: List<*>): Completable {
        return Completable.fromAction(ScheduleMapper(argument, updater.repository, 1))
    }
}
