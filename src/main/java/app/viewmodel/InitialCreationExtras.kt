package app.viewmodel

import androidx.lifecycle.viewmodel.MutableCreationExtras

/**
 * Creation extras constructed from initial extras: lifecycle's own MutableCreationExtras, whose
 * constructor takes them (none by default).
 *
 * Entries are copied once, so later changes to the source extras are not seen here.
 */
typealias InitialCreationExtras = MutableCreationExtras
