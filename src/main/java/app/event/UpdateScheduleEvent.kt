/*
 * Event named UpdateSchedule whose only serialized field is scheduleName.
 */
package app.event

import com.google.gson.annotations.SerializedName

class UpdateScheduleEvent(
    @Suppress("UNUSED") @SerializedName("scheduleName")
    private val scheduleName: String
) : AppEvent("UpdateSchedule")
