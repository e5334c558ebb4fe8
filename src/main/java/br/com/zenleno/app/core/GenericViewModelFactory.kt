/*
 * Wraps a lambda so any ViewModel can be built without writing a factory class for it.
 */
package br.com.zenleno.app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModelProvider.Factory a partir de um lambda: `GenericViewModelFactory { MeuViewModel(repo) }`.
 */
class GenericViewModelFactory<VM : ViewModel>(
    private val criar: () -> VM
) : ViewModelProvider.Factory {

    /**
     * The requested modelClass is ignored. Asking for a different class fails only where the
     * result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = criar() as T
}
