/*
 * Describes a launchable request: building its intent, an optional answer without launching (null
 * by default, meaning launch), and reading the result.
 */
package app.contract

import android.content.Intent
import androidx.activity.ComponentActivity

abstract class ResultContract<I, O> {
    class SynchronousResult<T>(val value: T)

    abstract fun createIntent(context: ComponentActivity, input: I): Intent
    open fun getSynchronousResult(context: ComponentActivity, input: I): SynchronousResult<O>? = null
    abstract fun parseResult(intent: Intent?, resultCode: Int): O
}
