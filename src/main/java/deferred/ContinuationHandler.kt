package deferred

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Deferred

internal class ContinuationHandler(private val completer: CallbackToFutureAdapter.Completer<Any?>, private val deferred: Deferred<Any?>) :
	Lambda<Unit>(1), (Throwable?) -> Unit {
	override fun invoke(value: Throwable?) {
		val cause = value
		// A null cause means normal completion and the deferred's value is passed on; cancellation
		// cancels the future and any other throwable fails it.
		if (cause != null) {
			when (cause) {
				is CancellationException -> {
					// The completer lets go of its future only when the cancel succeeds; otherwise
					// the links are kept.
					completer.setCancelled()
				}
				else -> {
					completer.setException(cause)
				}
			}
		} else {
			@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
			val state = deferred.getCompleted()
			completer.set(state)
		}
		return
	}
}
