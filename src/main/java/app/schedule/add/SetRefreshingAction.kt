/*
 * Turns the swipe spinner on when a load subscribes; a null layout makes it a no-op.
 */
package app.schedule.add

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.rxjava3.disposables.Disposable

class SetRefreshingAction(private val layout: SwipeRefreshLayout?) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        layout?.isRefreshing = true
    }
}
