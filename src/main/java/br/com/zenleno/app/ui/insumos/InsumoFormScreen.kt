/*
 * A Compose form for creating or editing an insumo, backed by an InsumoFormViewModel built from
 * the app container's repository and the optional insumoUuid. The screen reads one uiState flow
 * and hands every user action back to the model as a callback, so the composables here hold no
 * form data beyond whether a dropdown is open. Saving happens in the model, and the screen reacts
 * to its flags: salvoComSucesso ends the form, and registrandoCompra opens the purchase dialog on
 * top of it. The unit and category dropdowns, the last-purchase card and the quantity formatter
 * are helpers for that form content.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.ui.components.AppCard
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.ErrorMessage
import br.com.zenleno.app.ui.components.LoadingState
import br.com.zenleno.app.ui.components.MoneyTextField
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BordaSuave
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CacauSuave
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.InputShape
import br.com.zenleno.app.ui.theme.VerdeSync

@Composable
fun InsumoFormScreen(
    insumoUuid: String?,
    onSalvo: () -> Unit,
    onCancelar: () -> Unit
) {
    // The factory lambda runs only when the ViewModelStore has no model for this screen yet, so a
    // later change to insumoUuid does not reach an existing model.
    val container = LocalAppContainer.current
    val model: InsumoFormViewModel = viewModel(
        factory = GenericViewModelFactory {
            InsumoFormViewModel(container.insumoRepository, insumoUuid)
        }
    )
    // The State object itself is kept, not only the delegate, because it is passed whole to
    // InsumoFormLazyContent while `state` is used for reads here.
    val uiState = model.uiState.collectAsStateWithLifecycle()
    val state by uiState

    // Once saved, notify the caller and stop composing the form.
    if (state.salvoComSucesso) {
        // The effect is keyed on Unit, so onSalvo fires once even if the screen recomposes while
        // salvoComSucesso stays true.
        LaunchedEffect(Unit) { onSalvo() }
        return
    }

    // The dialog keeps no state of its own: each raw field, the preview, the error and the saving
    // flag come from state, and each action goes back to the model.
    if (state.registrandoCompra) {
        RegistrarCompraDialog(
            unidadeMedida = state.unidadeMedida,
            quantidadeRaw = state.compraQuantidadeRaw,
            valorRaw = state.compraValorRaw,
            custoPreview = state.compraCustoPreview,
            erro = state.compraErro,
            salvando = state.compraSalvando,
            onQuantidadeChange = model::onCompraQuantidadeChange,
            onValorChange = model::onCompraValorChange,
            onConfirmar = model::confirmarCompra,
            onCancelar = model::fecharRegistrarCompra
        )
    }

    AppScaffold(
        topBar = {
            AppTopBar(
                title = if (state.isEdicao) "Editar insumo" else "Novo insumo",
                showBack = true,
                onBack = onCancelar
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) gives the list the height left over, which keeps the button bar pinned
            // below it; only the scaffold's top inset is applied, so the form clears the top bar.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(
                    start = AppSpacing.lg,
                    end = AppSpacing.lg,
                    top = innerPadding.calculateTopPadding(),
                    bottom = AppSpacing.lg
                ),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.lg)
            ) {
                // The loading row comes before the form items, and those items are still emitted
                // while carregando is true.
                if (state.carregando) {
                    item { LoadingState(modifier = Modifier.fillMaxWidth()) }
                }

                // InsumoFormLazyContent returns a function that is applied at once to this
                // LazyListScope, which adds the form items to the list.
                InsumoFormLazyContent(model, uiState)(this)
            }
            Surface(shadowElevation = 8.dp) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppSpacing.lg),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
                ) {
                    // Cancelar calls the same onCancelar as the back arrow and never reaches the
                    // model.
                    OutlineButton("Cancelar", onClick = onCancelar, modifier = Modifier.weight(1f))
                    // The button stays disabled and shows progress while salvando is true.
                    PrimaryButton(
                        if (state.isEdicao) "Salvar" else "Cadastrar",
                        onClick = model::salvar,
                        enabled = !state.salvando,
                        loading = state.salvando,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UnidadeMedidaDropdown(
    selecionada: String,
    onSelecionar: (String) -> Unit,
    errorMessage: String?
) {
    // The MutableState object is kept so the trailing icon, dismiss handler and menu content
    // helpers can read and close it, while `expanded` is the local delegate for it.
    val expandedState = remember { mutableStateOf(false) }
    var expanded by expandedState
    Column {
        Text("Unidade de medida *", style = AppTypography.bodySmall.copy(color = Cacau))
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it },
            modifier = Modifier.padding(top = AppSpacing.xs)
        ) {
            // The field only shows selecionada, and it turns red whenever errorMessage is
            // non-null; the same message is printed below it.
            OutlinedTextField(
                value = selecionada,
                onValueChange = UnidadeMedidaDropdownIgnoreChange,
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                readOnly = true,
                textStyle = AppTypography.body,
                trailingIcon = { UnidadeMedidaDropdownTrailingIcon(expandedState) },
                placeholder = { Text("Selecionar") },
                isError = errorMessage != null,
                shape = InputShape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = CoralDestaque,
                    unfocusedBorderColor = BordaSuave
                )
            )
            // Picking an item reports it and closes the menu. The choice is limited to
            // InsumoFormViewModel.unidadesDisponiveis.
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { unidadeMedidaDropdownDismiss(expandedState) }) {
                UnidadeMedidaDropdownMenuContent(onSelecionar, expandedState)
            }
        }
        if (errorMessage != null) {
            ErrorMessage(message = errorMessage, modifier = Modifier.padding(top = AppSpacing.xs))
        }
    }
}

/**
 * Shows the stored last purchase and its unit cost, with a button that only forwards
 * onRegistrarCompra. For example, quantidade 250.0, valor 12.5 and unidade "g" give "250 g por "
 * followed by formatCurrencyBRL(12.5); a quantidade of 0 or less shows the no-purchase text
 * instead.
 */
@Composable
fun UltimaCompraCard(
    quantidade: Double,
    valor: Double,
    custoUnitario: Double,
    unidadeMedida: String,
    onRegistrarCompra: () -> Unit
) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Text("Última compra registrada", style = AppTypography.bodySmall.copy(color = CacauSuave))
        Text(
            text = if (quantidade > 0.0) {
                "${formatQuantidadeInsumo(quantidade)} $unidadeMedida por ${formatCurrencyBRL(valor)}"
            } else {
                "Nenhuma compra registrada ainda"
            },
            style = AppTypography.cardTitle
        )
        // The unit cost line is shown even when no purchase is registered, using whatever
        // custoUnitario holds.
        Text(
            text = "Custo por unidade: ${formatCurrencyBRL(custoUnitario)} / $unidadeMedida",
            style = AppTypography.bodySmall.copy(color = VerdeSync),
            modifier = Modifier.padding(top = AppSpacing.xs)
        )
        OutlineButton(
            text = "Registrar nova compra",
            onClick = onRegistrarCompra,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppSpacing.md)
        )
    }
}

/**
 * A stateless dialog in which every value comes from the caller. A tap outside or the back key
 * calls onCancelar, the same as the Cancelar button.
 */
@Composable
private fun RegistrarCompraDialog(
    unidadeMedida: String,
    quantidadeRaw: String,
    valorRaw: String,
    custoPreview: Double,
    erro: String?,
    salvando: Boolean,
    onQuantidadeChange: (String) -> Unit,
    onValorChange: (String) -> Unit,
    onConfirmar: () -> Unit,
    onCancelar: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onCancelar,
        title = { Text("Registrar compra de insumo") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                Text(
                    text = "A quantidade comprada é somada ao estoque atual e passa a valer como novo custo por unidade.",
                    style = AppTypography.bodySmall.copy(color = CacauSuave)
                )
                // A blank unidadeMedida shows as "un" here and in the preview line. The decimal
                // keyboard is only an input hint, and the typed text goes to onQuantidadeChange as
                // is.
                AppTextField(
                    value = quantidadeRaw,
                    onValueChange = onQuantidadeChange,
                    label = "Quantidade comprada (${unidadeMedida.ifBlank { "un" }}) *",
                    placeholder = "Ex.: 250",
                    keyboardType = KeyboardType.Decimal
                )
                MoneyTextField(
                    rawValue = valorRaw,
                    onValueChange = onValorChange,
                    label = "Valor pago *"
                )
                // The preview is not computed here; it shows custoPreview exactly as the caller
                // supplies it.
                Text(
                    text = "Novo custo por unidade: ${formatCurrencyBRL(custoPreview)} / ${unidadeMedida.ifBlank { "un" }}",
                    style = AppTypography.bodySmall.copy(color = VerdeSync)
                )
                if (erro != null) {
                    ErrorMessage(message = erro)
                }
            }
        },
        confirmButton = {
            PrimaryButton(
                text = if (salvando) "Salvando..." else "Confirmar",
                onClick = onConfirmar,
                enabled = !salvando
            )
        },
        dismissButton = { OutlineButton("Cancelar", onClick = onCancelar) }
    )
}

/**
 * Whole values print without decimals and the rest use a comma separator. For example, 250.0
 * becomes toLong 250, which equals the input, so the result is "250"; 2.5 becomes toLong 2, which
 * does not match, so the result is "2,5".
 */
private fun formatQuantidadeInsumo(valor: Double): String {
    val inteiro = valor.toLong()
    return if (valor == inteiro.toDouble()) inteiro.toString() else valor.toString().replace('.', ',')
}

/**
 * Works like the unit dropdown but takes no error message. Its trailing icon and menu content are
 * functions built from expandedState and then invoked right away.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoriaInsumoDropdown(selecionada: String, onSelecionar: (String) -> Unit) {
    val expandedState = remember { mutableStateOf(false) }
    var expanded by expandedState
    Column {
        Text("Categoria (opcional)", style = AppTypography.bodySmall.copy(color = Cacau))
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it },
            modifier = Modifier.padding(top = AppSpacing.xs)
        ) {
            // Category is optional, so there is no error state. The field is read-only, and its
            // value is set only by picking from InsumoFormViewModel.categoriasDisponiveis.
            OutlinedTextField(
                value = selecionada,
                onValueChange = CategoriaInsumoDropdownNoop,
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                readOnly = true,
                textStyle = AppTypography.body,
                trailingIcon = { CategoriaInsumoDropdownTrailingIcon(expandedState)() },
                placeholder = { Text("Selecionar (ou digite abaixo)") },
                shape = InputShape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = CoralDestaque,
                    unfocusedBorderColor = BordaSuave
                )
            )
            // The dismiss callback is the function returned by CategoriaInsumoDropdownDismiss for
            // this expandedState, not a lambda written inline.
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = CategoriaInsumoDropdownDismiss(expandedState)) {
                CategoriaInsumoDropdownMenu(onSelecionar, expandedState)()
            }
        }
    }
}
