/*
 * Wraps the account section content in a SecaoConfiguracao titled "Conta" with the account-circle
 * icon, passing the view model, state and both callbacks through unchanged.
 */
package br.com.zenleno.app.ui.configuracoes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun LazyItemScope.ContaItemContent(
    viewModel: ConfiguracoesViewModel,
    onEntrarConta: () -> Unit,
    state: State<ConfiguracoesUiState>,
    onLogout: () -> Unit,
) {
    // ContaSecaoContent has a ColumnScope receiver, so this content lambda has to run in a
    // ColumnScope supplied by SecaoConfiguracao.
    SecaoConfiguracao(
        titulo = "Conta",
        icon = Icons.Filled.AccountCircle,
        content = {
            ContaSecaoContent(
                viewModel = viewModel,
                state = state,
                onEntrarConta = onEntrarConta,
                onLogout = onLogout,
            )
        },
    )
}
