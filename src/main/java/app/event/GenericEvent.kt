/*
 * Event whose name comes from the caller and that carries no serialized fields.
 */
package app.event

class GenericEvent(name: String) : AppEvent(name)
