package deferred

import functional.l_2
import java.util.concurrent.CancellationException
import k9.j_2
import q.b_2
import s9.h0_2

internal class ContinuationHandler(private val completer: b_2<Any?>, private val deferred: h0_2<Any?>) :
	j_2(1), l_2<Throwable?, Unit> {
	override fun n(value: Throwable?) {
		val cause = value
		// A null cause means normal completion and the deferred's value is passed on; cancellation
		// cancels the future and any other throwable fails it.
		if (cause != null) {
			when (cause) {
				is CancellationException -> {
					completer.d = true
					completer.b?.let {
						val future = it.n
						if (future.cancel(true)) {
							// The links are cleared only when the call returns true; otherwise
							// they are kept.
							completer.a = null
							completer.b = null
							completer.c = null
						}
					}
				}
				else -> {
					completer.d = true
					completer.b?.let {
						val future = it.n
						if (future.v(cause)) {
							completer.a = null
							completer.b = null
							completer.c = null
						}
					}
				}
			}
		} else {
			val state = deferred.n()
			completer.d = true
			completer.b?.let {
				val future = it.n
				if (future.u(state)) {
					completer.a = null
					completer.b = null
					completer.c = null
				}
			}
		}
		return
	}
}
