package app.measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import kotlinx.coroutines.suspendCancellableCoroutine

internal abstract class MeasurementApi {

    abstract suspend fun getApiStatus(): Int

    abstract suspend fun registerTrigger(uri: Uri)

    abstract suspend fun registerSource(uri: Uri, inputEvent: InputEvent?)

    /**
     * Lint API-level checks are suppressed, so callers must make sure MeasurementManager exists on
     * the running device.
     */
    @SuppressLint("NewApi", "ClassVerificationFailure")
    internal class MeasurementApiImpl(context: Context) : MeasurementApi() {

        // The declared type is non-null, so construction throws if the system service is
        // unavailable.
        private val measurementManager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

        // Suspends until the callback handed to the manager resumes the continuation with the
        // status.
        override suspend fun getApiStatus(): Int = suspendCancellableCoroutine { continuation ->
            measurementManager.getMeasurementApiStatus(m.a_2(1), f0.e_2(continuation))
        }

        // Suspends until the manager reports completion or failure through the callback.
        override suspend fun registerTrigger(uri: Uri) {
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerTrigger(uri, m.a_2(1), f0.e_2(continuation))
            }
        }

        // inputEvent is forwarded unchanged to the manager, including null.
        override suspend fun registerSource(uri: Uri, inputEvent: InputEvent?) {
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerSource(uri, inputEvent, m.a_2(2), f0.e_2(continuation))
            }
        }

        suspend fun registerWebSource(params: j1.e_2) {
            suspendCancellableCoroutine<Any> {
                j1.c_2.a()
                throw NullPointerException()
            }
        }

        suspend fun registerWebTrigger(uri: j1.f_2) {
            suspendCancellableCoroutine<Any> {
                j1.b_2.e()
                throw NullPointerException()
            }
        }

        suspend fun deleteRegistrations(request: j1.a_2) {
            suspendCancellableCoroutine<Any> {
                j1.b_2.c()
                throw NullPointerException()
            }
        }

    }
}
