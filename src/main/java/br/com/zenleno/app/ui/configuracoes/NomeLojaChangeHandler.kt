/*
 * Writes each keystroke to the local store-name state first, so the field updates, then asks the
 * view model to save that same value.
 */
package br.com.zenleno.app.ui.configuracoes

import androidx.compose.runtime.MutableState

internal class NomeLojaChangeHandler(
    private val viewModel: ConfiguracoesViewModel,
    private val nomeLojaLocal: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        nomeLojaLocal.value = it
        viewModel.salvarNomeLoja(it)
    }
}
