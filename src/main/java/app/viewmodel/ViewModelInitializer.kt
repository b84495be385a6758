package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.y_2

class ViewModelInitializer<T : ViewModel>(val viewModelClass: Class<T>) {
    @Suppress("UNCHECKED_CAST")
    val initializer: (CreationExtras) -> T = y_2.n as (CreationExtras) -> T
}
