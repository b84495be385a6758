/*
 * Reports a failed schedule request through ApiProvider.handleError, passing the group-not-found
 * string where loadGroups passes null.
 */
package app.schedule.add

import app.network.ApiProvider
import com.talneno.universchedule.R

class GroupNotFoundErrorHandler(private val fragment: AddGroupScheduleFragment) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ApiProvider.handleError(fragment.activity, error, R.string.fragment_add_group_schedule_group_not_found_error)
    }
}
