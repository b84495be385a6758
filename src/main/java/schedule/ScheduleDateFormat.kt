package schedule

import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Lambda

internal object ScheduleDateFormat : Lambda<SimpleDateFormat>(0), () -> SimpleDateFormat {
	/**
	 * Same pattern and locale as LessonDateFormat, kept as a separate supplier.
	 */
	override fun invoke() = SimpleDateFormat("dd.MM.yyyy", Locale.US)
}
