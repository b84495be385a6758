/*
 * Adds a putBinder extension on Bundle. Its call resolves to Bundle's own member method, because
 * Kotlin picks a member over an extension.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

fun Bundle.putBinder(key: String, value: IBinder?) {
    putBinder(key, value)
}
