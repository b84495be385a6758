/*
 * Creates view models from initializers matched by exact class, so a subclass does not match its
 * parent's initializer. Only the overload taking CreationExtras works; the other always throws.
 * When no initializer matches, require throws IllegalArgumentException. The final cast to T is
 * unchecked.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(private vararg val initializers: ViewModelInitializer<*>)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
            "`CreationExtras` to be passed into `create` method."
        )

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel?= null

        // The last initializer registered for the class wins
        for (initializer in initializers) {
            val initializerClass = initializer.viewModelClass

            if (initializerClass == modelClass) {
                viewModel = initializer.initializer(extras) as? ViewModel
            }
        }

        require(viewModel !== null) {
            "No initializer set for given class ${modelClass.name}"
        }

        return viewModel as T
    }
}
