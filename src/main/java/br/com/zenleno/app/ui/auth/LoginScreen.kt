/*
 * Renders a login form whose field values, error line and button state all come from an
 * AuthViewModel's state flow. Text edits and the submit click are forwarded to the view model. A
 * change of its success flag to true triggers onLoginSucesso. Back navigation and the sign-up link
 * call the caller's callbacks directly and never touch the view model.
 */
package br.com.zenleno.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.ui.components.AppCard
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Erro

@Composable
fun LoginScreen(
    onLoginSucesso: () -> Unit,
    onIrParaCadastro: () -> Unit,
    onVoltar: () -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory runs only when no AuthViewModel exists yet for the current ViewModelStoreOwner,
    // so the same instance and its typed email and password survive recomposition.
    // container.authRepository is read at that moment.
    val viewModel: AuthViewModel = viewModel(
        factory = GenericViewModelFactory { AuthViewModel(container.authRepository) },
    )
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // emissions made in the background show up when the screen is visible again.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Keyed on sucesso, the effect restarts only when that flag changes. It also runs on first
    // composition, so a state that is already successful navigates at once. Navigating from here
    // rather than from the click keeps navigation outside the view model.
    LaunchedEffect(state.sucesso) {
        if (state.sucesso) {
            onLoginSucesso()
        }
    }

    // The scaffold's inner padding is applied after verticalScroll, so it belongs to the scrolled
    // content rather than forming a fixed margin around the viewport.
    AppScaffold(
        topBar = {
            AppTopBar(title = "Entrar", showBack = true, onBack = onVoltar)
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(padding)
                .padding(AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Entre com sua conta para acessar sua loja de qualquer aparelho.",
                style = AppTypography.body,
            )

            AppCard(modifier = Modifier.fillMaxWidth()) {
                AppTextField(
                    value = state.email,
                    onValueChange = viewModel::onEmailChange,
                    label = "E-mail",
                    leadingIcon = Icons.Filled.Email,
                    keyboardType = KeyboardType.Email,
                )

                AppTextField(
                    value = state.senha,
                    onValueChange = viewModel::onSenhaChange,
                    label = "Senha",
                    leadingIcon = Icons.Filled.Lock,
                    keyboardType = KeyboardType.Password,
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.padding(top = AppSpacing.md),
                )

                // The error text is composed only while state.erro is non-null, so a null value
                // removes the line entirely instead of leaving a blank gap.
                state.erro?.let { mensagem ->
                    Text(
                        text = mensagem,
                        style = AppTypography.bodySmall.copy(color = Erro),
                        modifier = Modifier.padding(top = AppSpacing.sm),
                    )
                }

                // The label follows carregando and enabling follows podeEnviar. Both are read from
                // the same state snapshot, so they update together on each emission.
                PrimaryButton(
                    text = if (state.carregando) "Entrando..." else "Entrar",
                    onClick = viewModel::login,
                    enabled = state.podeEnviar,
                    modifier = Modifier.padding(top = AppSpacing.lg),
                )
            }

            // Leaves the form state untouched and hands control to the caller's sign-up route.
            OutlineButton(
                text = "Ainda não tenho conta",
                onClick = onIrParaCadastro,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
