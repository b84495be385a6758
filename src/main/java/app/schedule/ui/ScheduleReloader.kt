package app.schedule.ui

import io.reactivex.rxjava3.disposables.Disposable

class ScheduleReloader(val fragment: ScheduleListFragment) : (Disposable) -> Unit {

    /**
     * The subscription is ignored, and the progress dialog is always shown.
     */
    override fun invoke(disposable: Disposable) {
        fragment.showProgress()
    }
}
