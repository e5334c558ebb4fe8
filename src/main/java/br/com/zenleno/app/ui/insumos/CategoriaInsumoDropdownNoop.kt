package br.com.zenleno.app.ui.insumos

/**
 * Shared no-op category callback; as an object it is always the same instance.
 */
object CategoriaInsumoDropdownNoop : (String) -> Unit {
        override fun invoke(it: String) = Unit
    }
