/*
 * Event named DeleteSchedule whose only serialized field is scheduleName.
 */
package app.event

import com.google.gson.annotations.SerializedName

class DeleteScheduleEvent(
    @Suppress("UNUSED") @SerializedName("scheduleName")
    private val scheduleName: String
) : AppEvent("DeleteSchedule")
