/*
 * Compose screen for creating or editing a client, driven by a ClienteFormViewModel that gets the
 * repository from LocalAppContainer and the given clienteUuid. The screen collects the view
 * model's uiState, fills the name and phone fields and their errors from it, and sends each edit
 * back through the view model's change handlers. Salvar hands control to viewModel.salvar. Once
 * the state reports a successful save, the screen stops drawing the form and notifies the caller
 * through onSalvo.
 */
package br.com.zenleno.app.ui.clientes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.ErrorMessage
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PhoneTextField
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing

/** Tela de cadastro/edição de cliente. */
@Composable
fun ClienteFormScreen(
    clienteUuid: String?,
    onSalvo: () -> Unit,
    onCancelar: () -> Unit,
) {
    val container = LocalAppContainer.current
    // viewModel() returns the instance already held by the current store owner, so the factory
    // lambda runs only on first creation; a later clienteUuid passed to this screen does not
    // rebuild the view model.
    val viewModel: ClienteFormViewModel = viewModel(
        factory = GenericViewModelFactory { ClienteFormViewModel(container.clienteRepository, clienteUuid) },
    )
    // Collection pauses while the lifecycle is below STARTED, so the form reads the latest state
    // again when it returns to the foreground.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // onSalvo runs once, from an effect, after a successful save; the form is not drawn again.
    if (state.salvoComSucesso) {
        LaunchedEffect(Unit) { onSalvo() }
        return
    }

    AppScaffold(
        topBar = {
            AppTopBar(
                showBack = true,
                onBack = onCancelar,
                showLogo = false,
                title = if (state.isEdicao) "Editar cliente" else "Novo cliente",
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize()) {
            // weight(1f) gives this column all height left after the button bar, keeping the bar
            // at the bottom; only the scaffold's top padding is applied here.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = AppSpacing.lg,
                        top = padding.calculateTopPadding(),
                        end = AppSpacing.lg,
                    ),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
            ) {
                // Edits go to the view model, and the field shows state.nome back, so the text
                // shown always comes from the state.
                AppTextField(
                    value = state.nome,
                    onValueChange = viewModel::onNomeChange,
                    label = "Nome *",
                    placeholder = "Ex.: Maria Silva",
                    errorMessage = state.erroNome,
                )
                PhoneTextField(
                    normalizedValue = state.celular,
                    onValueChange = viewModel::onCelularChange,
                    label = "Celular *",
                    errorMessage = state.erroCelular,
                )
                // The general error is drawn only when present, below both fields.
                state.erroGeral?.let { ErrorMessage(it) }
            }
            // The shadow separates the fixed action bar from the form content above it.
            Surface(shadowElevation = 8.dp) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppSpacing.lg),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
                ) {
                    // Cancelar is never disabled and calls the same onCancelar as the top bar's
                    // back action.
                    OutlineButton(
                        text = "Cancelar",
                        onClick = onCancelar,
                        modifier = Modifier.weight(1f),
                    )
                    // Disabled while carregando or salvando, so a client is not saved before it is
                    // loaded and repeated taps cannot start a second save; the 1.4 weight against 1
                    // gives it about 58% of the free row width.
                    PrimaryButton(
                        text = "Salvar cliente",
                        onClick = viewModel::salvar,
                        enabled = !state.carregando && !state.salvando,
                        icon = Icons.Filled.PersonAdd,
                        modifier = Modifier.weight(1.4f),
                    )
                }
            }
        }
    }
}
