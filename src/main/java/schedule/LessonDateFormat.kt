/*
 * Builds a dd.MM.yyyy formatter with US locale, the lazy initializer for LessonResponse's date
 * parser.
 */
package schedule

import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Lambda

internal object LessonDateFormat : Lambda<SimpleDateFormat>(0), () -> SimpleDateFormat {
	override fun invoke() = SimpleDateFormat("dd.MM.yyyy", Locale.US)
}
