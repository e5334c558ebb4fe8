/*
 * Closes the second confirmation by setting the shared mostrarConfirmacao2 state to false.
 */
package br.com.zenleno.app.ui.configuracoes

import androidx.compose.runtime.MutableState

internal class HideConfirmacao2Action(
    private val mostrarConfirmacao2: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        mostrarConfirmacao2.value = false
    }
}
