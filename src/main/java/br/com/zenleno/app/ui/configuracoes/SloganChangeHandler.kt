/*
 * Writes each slogan keystroke to local state for the field, then asks the view model to save the
 * same value.
 */
package br.com.zenleno.app.ui.configuracoes

import androidx.compose.runtime.MutableState

internal class SloganChangeHandler(
    private val viewModel: ConfiguracoesViewModel,
    private val sloganLocal: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        sloganLocal.value = it
        viewModel.salvarSlogan(it)
    }
}
