package br.com.zenleno.app.ui.despesas

import androidx.compose.runtime.MutableState

/**
 * onDismissRequest of the category dropdown menu.
 */
internal class CategoriaDespesaDismiss(
    private val expanded: MutableState<Boolean>,
) : (() -> Unit) {
    /**
     * Only closes the menu; the selected category is left as it was.
     */
    override fun invoke() { expanded.value = false }
}
