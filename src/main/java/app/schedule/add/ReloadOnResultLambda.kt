package app.schedule.add

import io.reactivex.rxjava3.disposables.Disposable

class ReloadOnResultLambda(
    private val fragment: AddTeacherScheduleFragment,
) : (Disposable) -> Unit {
    /**
     * The subscription is ignored; every load shows the progress dialog.
     */
    override fun invoke(disposable: Disposable) {
        fragment.showProgress()
    }
}
