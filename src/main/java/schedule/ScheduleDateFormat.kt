package schedule

import functional.a_2
import java.text.SimpleDateFormat
import java.util.Locale
import k9.j_2

internal object ScheduleDateFormat : j_2(0), a_2<SimpleDateFormat> {
	/**
	 * Same pattern and locale as LessonDateFormat, kept as a separate supplier.
	 */
	override fun b() = SimpleDateFormat("dd.MM.yyyy", Locale.US)
}
