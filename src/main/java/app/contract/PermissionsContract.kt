/*
 * Requests runtime permissions with the same action and extras as the androidx permission request,
 * mapping each permission name to whether it was granted. getSynchronousResult answers without
 * launching when the list is empty or every permission is already held. Otherwise it returns null,
 * so the request must be launched.
 */
package app.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

class PermissionsContract : ResultContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(context: ComponentActivity, input: Array<String>): SynchronousResult<Map<String, Boolean>>? {
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        for (permission in input) {
            val granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                return null
            }
        }

        return SynchronousResult(input.associateWith { true })
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyMap()
        }

        val responseCodes = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        val responsePermissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")

        // Results are paired with names by position, and zip stops at the shorter array; GRANTED
        // and DENIED against A and B give A=true, B=false. A cancelled or missing result yields an
        // empty map.
        return if (responseCodes != null && responsePermissions != null) {
            responseCodes.map { it == PackageManager.PERMISSION_GRANTED }
                .zip(responsePermissions.filterNotNull())
                .map { it.second to it.first }
                .toMap()
        } else {
            emptyMap()
        }
    }
}
