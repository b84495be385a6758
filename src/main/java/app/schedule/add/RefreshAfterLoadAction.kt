/*
 * Shows the fragment's progress UI when the schedule request subscribes.
 */
package app.schedule.add

import io.reactivex.rxjava3.disposables.Disposable

class RefreshAfterLoadAction(private val fragment: AddGroupScheduleFragment) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        fragment.showProgress()
    }
}
