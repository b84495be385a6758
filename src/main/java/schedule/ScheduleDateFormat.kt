package schedule

import java.text.SimpleDateFormat
import java.util.Locale
import k9.j_2

internal object ScheduleDateFormat : j_2<SimpleDateFormat>(0), () -> SimpleDateFormat {
	/**
	 * Same pattern and locale as LessonDateFormat, kept as a separate supplier.
	 */
	override fun invoke() = SimpleDateFormat("dd.MM.yyyy", Locale.US)
}
