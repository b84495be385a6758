/*
 * Three singleton events that share the name RateMyAppEvent and differ only in the serialized
 * result string: Rate, Cancel or Later.
 */
package app.event

import com.google.gson.annotations.SerializedName

sealed class RateMyAppEvent(
    @Suppress("UNUSED") @SerializedName("result")
    private val result: String
) : AppEvent("RateMyAppEvent") {

    object RateMyAppRate : RateMyAppEvent("Rate")

    object RateMyAppCancel : RateMyAppEvent("Cancel")

    object RateMyAppLater : RateMyAppEvent("Later")
}
