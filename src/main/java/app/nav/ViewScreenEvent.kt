/*
 * Sealed set of ViewScreen events, one for each screen or dialog. Each passes a fixed screen
 * string that Gson writes under the key "screen", while the shared name stays out. Eight are plain
 * singletons. The three data classes add a dayOffset or newLesson field and print themselves by
 * screen name, not class name.
 */
package app.nav

import app.event.AppEvent
import com.google.gson.annotations.SerializedName

sealed class ViewScreenEvent(
    @Suppress("UNUSED") @SerializedName("screen")
    private val screen: String
) : AppEvent("ViewScreen") {

    data class CurrentScheduleScreen(
        @Suppress("UNUSED") @SerializedName("dayOffset")
        val dayOffset: Int
    ) : ViewScreenEvent("CurrentSchedule") {

        /**
         * Prints the screen string rather than the class name, for example
         * CurrentSchedule(dayOffset=2).
         */
        override fun toString(): String {
            return "CurrentSchedule(dayOffset=$dayOffset)"
        }
    }

    data class FullScheduleScreen(
        @Suppress("UNUSED") @SerializedName("dayOffset")
        val dayOffset: Int
    ) : ViewScreenEvent("FullSchedule") {

        override fun toString(): String {
            return "FullSchedule(dayOffset=$dayOffset)"
        }
    }

    data class LessonScreen(
        @Suppress("UNUSED") @SerializedName("newLesson")
        val newLesson: Boolean
    ) : ViewScreenEvent("Lesson") {

        /**
         * Agrees with the generated equals, which compares only newLesson, so equal events always
         * give the same 1 or 0.
         */
        override fun hashCode(): Int {
            return if (newLesson) 1 else 0
        }

        override fun toString(): String {
            return "Lesson(newLesson=$newLesson)"
        }
    }

    object LessonDialogScreen : ViewScreenEvent("LessonDialog")

    object AddTeacherScheduleScreen : ViewScreenEvent("AddTeacherSchedule")

    object AddGroupScheduleScreen : ViewScreenEvent("AddGroupSchedule")

    object ExamsScreen : ViewScreenEvent("Exams")

    object SettingsScreen : ViewScreenEvent("Settings")

    object WhatsNewDialogScreen : ViewScreenEvent("WhatsNewDialog")

    object RateMyAppDialogScreen : ViewScreenEvent("RateMyAppDialog")

    object UserAgreementScreen : ViewScreenEvent("UserAgreement")
}
