package br.com.zenleno.app.ui.insumos

/**
 * Shared no-op onValueChange for the read-only category field; as an object it is always the same instance.
 */
object CategoriaInsumoDropdownNoop : (String) -> Unit {
        override fun invoke(it: String) = Unit
    }
