/*
 * Gives every table model an id field and makes all of them Serializable.
 */
package app.schedule.model

import java.io.Serializable

/**
 * Base of every stored row; id is the row's _id, 0 until the row is inserted.
 */
abstract class Model : Serializable {
    @JvmField
    var id: Int = 0
}
