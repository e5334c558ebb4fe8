/*
 * Shows a Compose form for creating or editing an expense (despesa), backed by a
 * DespesaFormViewModel that the factory builds from the container's repository and the given uuid.
 * The screen collects the view model's UI state and passes the whole State object to four field
 * helpers. A bottom bar holds Cancelar and Salvar, and an edit-only delete button opens a
 * confirmation dialog that calls remover. Once state reports a successful save, onSalvo is called
 * and the form is no longer drawn. CategoriaDespesaDropdown is a read-only text field that anchors
 * a menu of categories, with one local flag for whether the menu is open.
 */
package br.com.zenleno.app.ui.despesas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.DangerButton
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BordaSuave
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.InputShape

/**
 * despesaUuid is passed to the view model unchanged; the screen reads whether it is editing from
 * state.isEdicao rather than from this parameter.
 */
@Composable
fun DespesaFormScreen(
    despesaUuid: String?,
    onSalvo: () -> Unit,
    onCancelar: () -> Unit
) {
    val container = LocalAppContainer.current
    // viewModel() returns the instance already stored for this owner, so the factory lambda runs
    // only the first time and later recompositions keep the same view model and its state.
    val viewModel: DespesaFormViewModel = viewModel(
        factory = GenericViewModelFactory {
            DespesaFormViewModel(container.despesaRepository, despesaUuid)
        }
    )
    // The State object itself is kept so the field helpers below can receive it; state is a
    // delegated read of the same value for use inside this function.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val state by uiState
    // remember keeps the dialog flag across recompositions but not when this composable leaves the
    // composition.
    val mostrarConfirmacaoExcluir = remember { mutableStateOf(false) }

    // Once the save has completed, the screen is left right away.
    if (state.salvoComSucesso) {
        // LaunchedEffect(Unit) runs onSalvo once each time this branch enters composition. The
        // return also skips the scaffold and the dialog, so nothing from the form is shown while
        // navigation happens.
        LaunchedEffect(Unit) { onSalvo() }
        return
    }

    AppScaffold(
        topBar = {
            AppTopBar(
                showBack = true,
                onBack = onCancelar,
                title = if (state.isEdicao) "Editar despesa" else "Nova despesa"
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) gives the list all the height left after the bottom Surface, which keeps
            // the action bar pinned below it. Only the top padding comes from innerPadding; the
            // sides and bottom use AppSpacing.lg.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(
                    start = AppSpacing.lg,
                    top = innerPadding.calculateTopPadding(),
                    end = AppSpacing.lg,
                    bottom = AppSpacing.lg
                ),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.lg)
            ) {
                // Each helper is called with the view model and the State, and its result is
                // invoked at once by the trailing ().
                item { DespesaDescricaoField(viewModel, uiState)() }
                item { DespesaValorField(viewModel, uiState)() }
                item { DespesaCategoriaField(viewModel, uiState)() }
                item { DespesaObservacaoField(viewModel, uiState)() }
                // Only an existing expense can be deleted
                if (state.isEdicao) {
                    item {
                        DangerButton(
                            "Excluir despesa",
                            { mostrarConfirmacaoExcluir.value = true },
                            Modifier.fillMaxWidth()
                        )
                    }
                }
            }

            Surface(shadowElevation = 8.dp) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppSpacing.lg),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
                ) {
                    OutlineButton("Cancelar", onCancelar, Modifier.weight(1f))
                    // With weights 1 and 1.4, Salvar gets 1.4/2.4, about 58%, of the row width
                    // left after the md spacing. While salvando is true the button is disabled and
                    // shows "Salvando...", so salvar cannot be triggered again until the flag
                    // clears.
                    PrimaryButton(
                        if (state.salvando) "Salvando..." else "Salvar",
                        viewModel::salvar,
                        Modifier.weight(1.4f),
                        Icons.Filled.Save,
                        enabled = !state.salvando
                    )
                }
            }
        }
    }

    // Declared outside AppScaffold so the dialog covers the whole screen, top bar included.
    // Dismissing it or tapping Cancelar only closes it. On confirm the flag is cleared before
    // remover runs, so the dialog closes at once and cannot send a second removal. Navigating away
    // is left to remover through onSalvo.
    if (mostrarConfirmacaoExcluir.value) {
        AlertDialog(
            onDismissRequest = { mostrarConfirmacaoExcluir.value = false },
            title = { Text("Excluir despesa?") },
            text = { Text("Essa despesa será removida permanentemente.") },
            confirmButton = {
                TextButton(onClick = {
                    mostrarConfirmacaoExcluir.value = false
                    viewModel.remover(onSalvo)
                }) { Text("Excluir") }
            },
            dismissButton = {
                TextButton(onClick = { mostrarConfirmacaoExcluir.value = false }) {
                    Text("Cancelar")
                }
            }
        )
    }
}

/**
 * The opt-in is required because ExposedDropdownMenuBox is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CategoriaDespesaDropdown(
    selecionada: String,
    onSelecionar: (String) -> Unit
) {
    // This one flag is read and written by the box, the trailing icon, the dismiss handler and the
    // menu content, so all of them open and close the same menu.
    val expandido = remember { mutableStateOf(false) }
    Column {
        Text(
            text = "Categoria",
            style = AppTypography.bodySmall.copy(color = Cacau)
        )
        ExposedDropdownMenuBox(
            expanded = expandido.value,
            onExpandedChange = { expandido.value = it },
            modifier = Modifier.padding(top = AppSpacing.xs)
        ) {
            // readOnly keeps the keyboard from editing the text, so the shown value changes only
            // when the caller updates selecionada after onSelecionar. menuAnchor positions the
            // menu against this field.
            OutlinedTextField(
                value = selecionada,
                onValueChange = CategoriaDespesaNoOp,
                readOnly = true,
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                textStyle = AppTypography.body,
                shape = InputShape,
                trailingIcon = { CategoriaDespesaTrailingIcon(expandido)() },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = CoralDestaque,
                    unfocusedBorderColor = BordaSuave
                )
            )
            ExposedDropdownMenu(
                expanded = expandido.value,
                onDismissRequest = CategoriaDespesaDismiss(expandido)
            ) {
                // Menu entries follow the order of DespesaFormViewModel.categoriasDisponiveis.
                // Picking one reports it and then closes the menu.
                CategoriaDespesaMenu(onSelecionar, expandido)()
            }
        }
    }
}
