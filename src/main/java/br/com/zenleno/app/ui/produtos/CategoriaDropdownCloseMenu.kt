/*
 * Closes the category dropdown by setting the shared expanded state to false.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.runtime.MutableState

class CategoriaDropdownCloseMenu(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
