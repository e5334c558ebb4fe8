/*
 * Shows the form's general error through ErrorMessage.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.runtime.Composable
import br.com.zenleno.app.ui.components.ErrorMessage

/**
 * Item de erro do formulário
 */
class ProdutoErroItem(
    private val state: androidx.compose.runtime.State<ProdutoFormUiState>
) {
    @Composable
    operator fun invoke() {
        // A null erroGeral is passed on as an empty string.
        ErrorMessage(state.value.erroGeral ?: "")
    }
}
