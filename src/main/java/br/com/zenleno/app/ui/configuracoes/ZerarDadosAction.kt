/*
 * Last step of the two-confirmation reset: it hides the second dialog, then asks the view model to
 * erase data with a no-op completion.
 */
package br.com.zenleno.app.ui.configuracoes

import androidx.compose.runtime.MutableState

internal class ZerarDadosAction(
    private val viewModel: ConfiguracoesViewModel,
    private val mostrarConfirmacao2: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        mostrarConfirmacao2.value = false
        viewModel.zerarDados(onConcluido = NoOpZerarDadosAction)
    }
}
