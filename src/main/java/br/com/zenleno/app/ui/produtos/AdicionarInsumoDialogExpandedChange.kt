/*
 * Writes each requested expansion value into the shared expanded state that the dropdown reads.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.runtime.MutableState

class AdicionarInsumoDialogExpandedChange(
    private val expanded: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        expanded.value = it
    }
}
