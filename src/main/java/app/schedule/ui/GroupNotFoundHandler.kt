/*
 * Error callback that passes any Throwable to ApiProvider.handleError with the fragment's activity
 * and a group-not-found message.
 */
package app.schedule.ui

import app.network.ApiProvider
import com.talneno.universchedule.R

class GroupNotFoundHandler(val fragment: ScheduleListFragment) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        ApiProvider.handleError(fragment.activity, error, R.string.fragment_add_group_schedule_group_not_found_error)
    }
}
