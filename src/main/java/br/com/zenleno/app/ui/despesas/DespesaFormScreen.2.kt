package br.com.zenleno.app.ui.despesas

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.navigation.localAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.bordaSuave
import br.com.zenleno.app.ui.theme.cacau
import br.com.zenleno.app.ui.theme.coralDestaque
import br.com.zenleno.app.ui.theme.inputShape

/**
 * Form for one expense. onSalvo is called both after a successful save and after a confirmed
 * delete; onCancelar is shared by the back icon and the Cancelar button.
 */
@Composable
fun DespesaFormScreen(
    despesaUuid: String?,
    onSalvo: () -> Unit,
    onCancelar: () -> Unit
) {
    val container = localAppContainer.current
    // The factory runs only when no DespesaFormViewModel exists yet for this owner, so despesaUuid
    // is taken from the first composition; a later different value reuses the same view model.
    val viewModel: DespesaFormViewModel = viewModel(
        factory = GenericViewModelFactory {
            DespesaFormViewModel(container.despesaRepository, despesaUuid)
        }
    )
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Plain remember, so an open delete dialog closes again after the activity is recreated.
    val mostrarConfirmacaoExcluir = remember { mutableStateOf(false) }

    // Once the save has completed, the screen is left right away.
    if (state.salvoComSucesso) {
        onSalvo()
        // Returning here skips building the scaffold and the delete dialog for this composition,
        // so nothing else is drawn once onSalvo has run.
        return
    }

    AppScaffold(
        topBar = {
            AppTopBar(
                showNavigationIcon = true,
                onNavigationIconClick = onCancelar,
                showMenuIcon = false,
                title = if (state.isEdicao) "Editar despesa" else "Nova despesa"
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) gives the list only the space left above the bottom bar, keeping the
            // buttons pinned. Only the top inset comes from innerPadding because the bottom bar
            // already sits below the list.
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
                item {
                    OutlinedTextField(
                        value = state.descricao,
                        onValueChange = viewModel::onDescricaoMudou,
                        label = { Text("Descrição") },
                        isError = state.descricaoErro != null,
                        supportingText = state.descricaoErro?.let {
                            { Text(it, color = MaterialTheme.colorScheme.error) }
                        },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = coralDestaque,
                            unfocusedBorderColor = bordaSuave
                        ),
                        shape = inputShape
                    )
                }

                item {
                    CategoriaDespesaDropdown(
                        selecionada = state.categoria,
                        onSelecionar = viewModel::onCategoriaMudou
                    )
                }

                item {
                    // Read inside the item because a composition local needs a composable scope,
                    // and the LazyColumn builder is not one.
                    val focusManager = LocalFocusManager.current
                    // The amount stays as raw text in state, so partial input like "12," is kept
                    // while typing. Any error text shown here comes from valorErro. Done clears
                    // focus, which also hides the keyboard.
                    OutlinedTextField(
                        value = state.valorTexto,
                        onValueChange = viewModel::onValorMudou,
                        label = { Text("Valor") },
                        isError = state.valorErro != null,
                        supportingText = state.valorErro?.let {
                            { Text(it, color = MaterialTheme.colorScheme.error) }
                        },
                        singleLine = true,
                        prefix = { Text("R$ ") },
                        modifier = Modifier.fillMaxWidth(),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = coralDestaque,
                            unfocusedBorderColor = bordaSuave
                        ),
                        shape = inputShape,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Decimal,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() })
                    )
                }

                item {
                    DatePickerField(
                        label = "Data da despesa",
                        valor = state.data,
                        onValorMudou = viewModel::onDataMudou,
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                // The delete action is offered only when editing an existing expense.
                if (state.isEdicao) {
                    item {
                        Surface(
                            onClick = { mostrarConfirmacaoExcluir.value = true },
                            color = Color.Transparent,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Box(modifier = Modifier.padding(vertical = AppSpacing.md)) {
                                Text(
                                    "Excluir despesa",
                                    color = MaterialTheme.colorScheme.error,
                                    style = AppTypography.bodySmall.copy(
                                        fontWeight = FontWeight.SemiBold
                                    )
                                )
                            }
                        }
                    }
                }
            }

            Surface(shadowElevation = 8.dp) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppSpacing.lg),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                ) {
                    OutlinedButton(
                        onClick = onCancelar,
                        modifier = Modifier.weight(1f),
                        shape = MaterialTheme.shapes.small,
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = cacau),
                        border = BorderStroke(1.dp, bordaSuave)
                    ) { Text("Cancelar") }

                    // Disabled while isSalvando so repeated taps cannot start a second save. For a
                    // new expense the label is Continuar rather than Salvar.
                    Button(
                        onClick = viewModel::salvar,
                        modifier = Modifier.weight(1f),
                        enabled = !state.isSalvando,
                        shape = MaterialTheme.shapes.small
                    ) { Text(if (state.isEdicao) "Salvar" else "Continuar") }
                }
            }
        }
    }

    // Declared outside AppScaffold so the dialog covers the whole screen, top bar included.
    // Dismissing it or tapping Cancelar only closes it.
    if (mostrarConfirmacaoExcluir.value) {
        AlertDialog(
            onDismissRequest = { mostrarConfirmacaoExcluir.value = false },
            title = { Text("Excluir despesa?") },
            text = { Text("Essa despesa será removida permanentemente.") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.excluir()
                    mostrarConfirmacaoExcluir.value = false
                    onSalvo()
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
 * ExposedDropdownMenuBox and menuAnchor are experimental Material 3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CategoriaDespesaDropdown(
    selecionada: String,
    onSelecionar: (String) -> Unit
) {
    val expandido = remember { mutableStateOf(false) }
    Column {
        Text(
            text = "Categoria",
            style = AppTypography.bodySmall.copy(color = cacau)
        )
        ExposedDropdownMenuBox(
            expanded = expandido.value,
            onExpandedChange = { expandido.value = it },
            modifier = Modifier.padding(top = AppSpacing.xs)
        ) {
            // Read-only with a no-op onValueChange, so the category changes only through a menu
            // choice. menuAnchor places the menu under this field and lets a tap on it toggle the
            // menu.
            OutlinedTextField(
                value = selecionada,
                onValueChange = {},
                readOnly = true,
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                textStyle = AppTypography.body,
                shape = inputShape,
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandido.value) },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = coralDestaque,
                    unfocusedBorderColor = bordaSuave
                )
            )
            ExposedDropdownMenu(
                expanded = expandido.value,
                onDismissRequest = { expandido.value = false }
            ) {
                // Menu entries follow the order of CATEGORIAS_DESPESA. Picking one reports it and
                // then closes the menu.
                CATEGORIAS_DESPESA.forEach { categoria ->
                    DropdownMenuItem(
                        text = { Text(categoria, style = AppTypography.body) },
                        onClick = {
                            onSelecionar(categoria)
                            expandido.value = false
                        }
                    )
                }
            }
        }
    }
}
