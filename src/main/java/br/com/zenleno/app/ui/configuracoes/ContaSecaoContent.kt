/*
 * Renders the account section from the sessao field of the observed UI state. A non-null session
 * shows the email, an invite button, any invite error and a logout button, while a null session
 * shows a prompt and a sign-in button. Clicks go through small action objects that call the view
 * model, and this composable only reads state.
 */
package br.com.zenleno.app.ui.configuracoes

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Erro

// Conteúdo da seção "Conta": dados da sessão ou convite para entrar.
@Composable
internal fun ColumnScope.ContaSecaoContent(
    viewModel: ConfiguracoesViewModel,
    onEntrarConta: () -> Unit,
    state: State<ConfiguracoesUiState>,
    onLogout: () -> Unit,
) {
    // A non-null session selects the signed-in branch, and null falls through to the sign-in
    // prompt.
    if (state.value.sessao != null) {
        androidx.compose.material3.Text(
            text = "Conectado como",
            style =
            AppTypography.bodySmall,
        )
        // The safe call and empty fallback only satisfy typing, because sessao was already checked
        // as non-null above.
        androidx.compose.material3.Text(
            text = state.value.sessao?.email ?: "",
            modifier =
            Modifier.padding(top = AppSpacing.xs),
            style =
            AppTypography.cardTitle,
        )
        // While gerandoConvite is true, the label changes and the button is disabled, so no second
        // invite request can start here until the flag clears.
        OutlineButton(
            text =
            if (state.value.gerandoConvite) {
                "Gerando convite..."
            } else {
                "Convidar alguém para a loja"
            },
            onClick = GerarConviteAction(viewModel),
            enabled = !state.value.gerandoConvite,
            modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.md),
        )
        // The error line appears only when erroConvite is set, and it is drawn in the Erro color.
        if (state.value.erroConvite != null) {
            androidx.compose.material3.Text(
                text = state.value.erroConvite ?: "",
                modifier =
                Modifier.padding(top = AppSpacing.xs),
                style =
                AppTypography.bodySmall.copy(color = Erro),
            )
        }
        // SairAction calls the view model's sair before onLogout.
        OutlineButton(
            text = "Sair",
            onClick = SairAction(viewModel, onLogout),
            modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.md),
        )
    } else {
        androidx.compose.material3.Text(
            text = "Entre com sua conta para sincronizar sua loja na nuvem.",
            style =
            AppTypography.bodySmall,
        )
        // Sign-in is handed entirely to the caller through onEntrarConta.
        OutlineButton(
            text = "Entrar ou criar conta",
            onClick = onEntrarConta,
            modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.md),
        )
    }
}
