/*
 * Shows the account-creation form and connects it to an AuthViewModel built from the app
 * container's auth repository. E-mail and password live in the view model's state and change
 * through its handlers, while the password confirmation is kept only in local Compose state. The
 * submit button combines the view model's own podeEnviar with a local check that the confirmation
 * matches the password, and clicking it calls cadastrar. When state.sucesso turns true, an effect
 * calls onCadastroSucesso, and the top bar's back action calls onVoltar.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Erro

@Composable
fun CadastroScreen(
    onCadastroSucesso: () -> Unit,
    onVoltar: () -> Unit
) {
    val container = LocalAppContainer.current
    // The factory lambda runs only when no view model exists yet for the current owner, so
    // recompositions reuse the same instance and repository.
    val vm: AuthViewModel = viewModel(
        factory = GenericViewModelFactory { AuthViewModel(container.authRepository) }
    )
    // Collection pauses while the lifecycle is below STARTED, and each new state value recomposes
    // this screen.
    val state by vm.state.collectAsStateWithLifecycle()
    // Kept out of the view model, so cadastrar never sees it; remember keeps it across
    // recompositions but not across configuration changes.
    var confirmarSenha by remember { mutableStateOf("") }

    // Depois da conta criada, avisa quem chamou a tela.
    LaunchedEffect(state.sucesso) {
        // The effect restarts only when sucesso changes value, so a steady true does not call the
        // callback again on every recomposition.
        if (state.sucesso) onCadastroSucesso()
    }

    // An empty confirmation counts as matching so no error shows before typing: with senha "abc",
    // "" shows no error, "ab" shows one, "abc" clears it.
    val senhasConferem = confirmarSenha.isEmpty() || confirmarSenha == state.senha
    // Só envia quando a confirmação foi preenchida e bate com a senha.
    val podeEnviar = state.podeEnviar && confirmarSenha == state.senha
    // The scaffold padding is applied after verticalScroll, so those insets scroll along with the
    // content.
    AppScaffold(
        topBar = {
            AppTopBar(
                title = "Criar conta",
                showBack = true,
                onBack = onVoltar
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(padding)
                .padding(AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Crie sua conta para começar a usar o ZenleNo na sua loja.",
                style = AppTypography.body
            )

            AppCard(modifier = Modifier.fillMaxWidth()) {
                AppTextField(
                    value = state.email,
                    onValueChange = vm::onEmailChange,
                    label = "E-mail",
                    leadingIcon = Icons.Filled.Email,
                    keyboardType = KeyboardType.Email
                )
                AppTextField(
                    value = state.senha,
                    onValueChange = vm::onSenhaChange,
                    label = "Senha",
                    leadingIcon = Icons.Filled.Lock,
                    keyboardType = KeyboardType.Password,
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.padding(top = AppSpacing.md)
                )
                // Typing here only updates local state, which recomputes senhasConferem and
                // podeEnviar on the next recomposition.
                AppTextField(
                    value = confirmarSenha,
                    onValueChange = { confirmarSenha = it },
                    label = "Confirmar senha",
                    leadingIcon = Icons.Filled.Lock,
                    keyboardType = KeyboardType.Password,
                    visualTransformation = PasswordVisualTransformation(),
                    errorMessage = if (!senhasConferem) "As senhas não conferem." else null,
                    modifier = Modifier.padding(top = AppSpacing.md)
                )
                // The view model's error is shown separately from the mismatch message on the
                // confirmation field, and only when it is non-null.
                state.erro?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(top = AppSpacing.sm),
                        style = AppTypography.bodySmall.copy(color = Erro)
                    )
                }
                // The label follows carregando, but enablement here comes only from podeEnviar
                // computed above.
                PrimaryButton(
                    text = if (state.carregando) "Criando conta..." else "Criar conta",
                    onClick = vm::cadastrar,
                    enabled = podeEnviar,
                    modifier = Modifier.padding(top = AppSpacing.lg)
                )
            }
        }
    }
}
