package schedule

import java.text.SimpleDateFormat
import java.util.Locale
import k9.j_2

internal object LessonDateFormat : j_2<SimpleDateFormat>(0), () -> SimpleDateFormat {
	/**
	 * Day.month.year pattern; Locale.US keeps parsing independent of the device locale.
	 */
	override fun invoke() = SimpleDateFormat("dd.MM.yyyy", Locale.US)
}
