/*
 * Pairs a view-model class with a builder that ViewModelFactory calls with the creation extras;
 * the default builder ignores them.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelInitializer<T : ViewModel>(val viewModelClass: Class<T>) {
    // Builds the model through its no-argument constructor.
    val initializer: (CreationExtras) -> T = { ViewModelProvider.NewInstanceFactory().create(viewModelClass) }
}
