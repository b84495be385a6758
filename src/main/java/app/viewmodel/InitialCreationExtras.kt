package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Creation extras constructed from initial extras.
 */
class InitialCreationExtras(initialExtras: CreationExtras) : CreationExtras() {
    constructor() : this(CreationExtras.Empty)

    init {
        // Entries are copied once, so later changes to the source extras are not seen here.
        map.putAll(initialExtras.map)
    }
}
