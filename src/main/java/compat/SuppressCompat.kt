/*
 * Records one exception as suppressed by another, using the superclass only on a known Android SDK
 * level below 19.
 */
package compat

import app.exception.ThrowableSuppressor

internal open class SuppressCompat : ThrowableSuppressor() {
	final override fun addSuppressed(cause: Throwable, exception: Throwable) {
		// Off Android the level is null, so the platform addSuppressed is used directly.
		SdkVersion.sdkInt?.let {
			if (it < 19) {
				super.addSuppressed(cause, exception)
				return
			}
		}
		cause.addSuppressed(exception)
	}
	object SdkVersion {
		// Read by reflection; stays null when not running on Android
		val sdkInt = runCatching {
			Class.forName("android.os.Build\$VERSION").run {
				getField("SDK_INT").get(null) as? Int
			}.takeIf { it != null && it > 0 }
		}.getOrNull()
	}
}
