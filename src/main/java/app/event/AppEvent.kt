/*
 * Base for named events. @Transient keeps the name out of Gson's serialized fields.
 */
package app.event

abstract class AppEvent(@Transient val name: String)
