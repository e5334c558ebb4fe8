/*
 * Closes the first confirmation by setting the shared mostrarConfirmacao1 state to false.
 */
package br.com.zenleno.app.ui.configuracoes

import androidx.compose.runtime.MutableState

internal class HideConfirmacao1Action(
    private val mostrarConfirmacao1: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        mostrarConfirmacao1.value = false
    }
}
