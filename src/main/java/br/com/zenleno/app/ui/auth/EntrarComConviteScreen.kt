/*
 * Screen where a user joins a shop by typing an invite code. It builds its view model from the app
 * container's shop and sync repositories and reads that view model's state in a lifecycle-aware
 * way. The code field, error text and button are all drawn from that state. Edits and the submit
 * click go back to the view model, and the screen leaves through onEntrouComConvite once the state
 * reports success.
 */
package br.com.zenleno.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
fun EntrarComConviteScreen(
    onEntrouComConvite: () -> Unit,
    onVoltar: () -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory lambda runs only when no view model exists yet for this owner, so the
    // repositories are read from the container once and the same instance survives recomposition.
    val vm: EntrarComConviteViewModel = viewModel(
        factory = GenericViewModelFactory {
            EntrarComConviteViewModel(
                lojaRepository = container.lojaRepository,
                syncRepository = container.syncRepository,
            )
        },
    )
    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background appear when the screen is visible again.
    val state by vm.state.collectAsStateWithLifecycle()

    // Keyed on sucesso, so the effect restarts only when the flag changes; the check means a
    // change back to false does nothing.
    LaunchedEffect(state.sucesso) {
        if (state.sucesso) onEntrouComConvite()
    }

    AppScaffold(
        topBar = {
            AppTopBar(
                title = "Entrar com convite",
                showBack = true,
                onBack = onVoltar,
            )
        },
        content = { padding ->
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
                    text = "Digite o código que a dona da loja compartilhou com você.",
                    style = AppTypography.body,
                )

                AppCard(modifier = Modifier.fillMaxWidth()) {
                    AppTextField(
                        value = state.codigo,
                        onValueChange = { v -> vm.onCodigoChange(v.uppercase()) },
                        label = "Código do convite",
                        placeholder = "Ex: AB3D9F2K",
                        leadingIcon = Icons.Filled.ConfirmationNumber,
                    )
                    // Shown only while the state holds a non-null error message.
                    state.erro?.let { mensagem ->
                        Text(
                            text = mensagem,
                            style = AppTypography.bodySmall.copy(color = Erro),
                            modifier = Modifier.padding(top = AppSpacing.sm),
                        )
                    }
                    // The label switches to "Entrando..." while carregando is true, and whether
                    // the button can be pressed is left entirely to podeEnviar.
                    PrimaryButton(
                        text = if (state.carregando) "Entrando..." else "Entrar na loja",
                        onClick = vm::entrar,
                        enabled = state.podeEnviar,
                        modifier = Modifier.padding(top = AppSpacing.lg),
                    )
                }
            }
        },
    )
}
