package schedule

import functional.a_2
import java.text.SimpleDateFormat
import java.util.Locale
import k9.j_2

internal object LessonDateFormat : j_2(0), a_2<SimpleDateFormat> {
	/**
	 * Day.month.year pattern; Locale.US keeps parsing independent of the device locale.
	 */
	override fun b() = SimpleDateFormat("dd.MM.yyyy", Locale.US)
}
