/*
 * Event named LoadGroupSchedule. Gson writes groupName and groupId under those keys, and the
 * inherited name stays out.
 */
package app.event

import com.google.gson.annotations.SerializedName

class LoadGroupScheduleEvent(
    @Suppress("UNUSED") @SerializedName("groupName")
    private val groupName: String,
    @Suppress("UNUSED") @SerializedName("groupId")
    private val groupId: Int
) : AppEvent("LoadGroupSchedule")
