/*
 * Exposes the platform MeasurementManager's callback-based attribution calls as suspend functions.
 * Each implementation method suspends in suspendCancellableCoroutine and hands the manager a
 * ContinuationOutcomeReceiver built from the continuation. It passes Runnable::run as the
 * executor, so the callback runs directly on whatever thread the platform delivers it on. Callers
 * see the abstract MeasurementApi type, while the web and deletion calls exist only on
 * MeasurementApiImpl.
 */
package app.measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.adservices.measurement.WebSourceRegistrationRequest
import android.adservices.measurement.WebTriggerRegistrationRequest
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import app.bundle.ContinuationOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

internal abstract class MeasurementApi {

    abstract suspend fun getApiStatus(): Int

    abstract suspend fun registerTrigger(uri: Uri)

    abstract suspend fun registerSource(uri: Uri, inputEvent: InputEvent?)

    /**
     * Lint's API-level checks are silenced here, so the device must support MeasurementManager
     * before this class is built; a null from getSystemService fails the non-null property at
     * construction.
     */
    @SuppressLint("NewApi", "ClassVerificationFailure")
    internal class MeasurementApiImpl(context: Context) : MeasurementApi() {

        private val measurementManager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

        // The suspend result is typed Int, so the continuation must be resumed with the status
        // value the manager reports.
        override suspend fun getApiStatus(): Int = suspendCancellableCoroutine { continuation ->
            measurementManager.getMeasurementApiStatus(Runnable::run, ContinuationOutcomeReceiver(continuation))
        }

        override suspend fun registerTrigger(uri: Uri) {
            // The result is typed Any and discarded, so each registration call only waits until
            // the manager's callback resumes it.
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerTrigger(uri, Runnable::run, ContinuationOutcomeReceiver(continuation))
            }
        }

        override suspend fun registerSource(uri: Uri, inputEvent: InputEvent?) {
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerSource(uri, inputEvent, Runnable::run, ContinuationOutcomeReceiver(continuation))
            }
        }

        suspend fun registerWebSource(params: WebSourceRegistrationRequest) {
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerWebSource(params, Runnable::run, ContinuationOutcomeReceiver(continuation))
            }
        }

        suspend fun registerWebTrigger(uri: WebTriggerRegistrationRequest) {
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerWebTrigger(uri, Runnable::run, ContinuationOutcomeReceiver(continuation))
            }
        }

        suspend fun deleteRegistrations(request: DeletionRequest) {
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.deleteRegistrations(request, Runnable::run, ContinuationOutcomeReceiver(continuation))
            }
        }

    }
}
