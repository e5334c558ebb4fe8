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
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import br.com.zenleno.app.ui.components.LoadingIndicator
import br.com.zenleno.app.ui.components.MoneyTextField
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.localAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.bordaSuave
import br.com.zenleno.app.ui.theme.cacau
import br.com.zenleno.app.ui.theme.cacauSuave
import br.com.zenleno.app.ui.theme.coralDestaque
import br.com.zenleno.app.ui.theme.inputShape
import br.com.zenleno.app.ui.theme.verdeSync

/**
 * Shows the insumo form for editing when insumoUuid identifies an existing record, and for
 * creating one otherwise, as isEdicao in the model decides.
 */
@Composable
fun InsumoFormScreen(
    insumoUuid: String?,
    onSalvo: () -> Unit,
    onCancelar: () -> Unit
) {
    val container = localAppContainer.current
    // viewModel() keeps one instance per owner, so the factory runs only on first creation. A
    // later insumoUuid for the same owner does not reach the existing model.
    val model: InsumoFormViewModel = viewModel(
        factory = GenericViewModelFactory {
            InsumoFormViewModel(container.insumoRepository, insumoUuid)
        }
    )
    val state by model.uiState.collectAsStateWithLifecycle()

    // Once saved, notify the caller and stop composing the form.
    if (state.salvoComSucesso) {
        onSalvo()
        return
    }

    // The purchase dialog depends only on model state. Confirming, cancelling, tapping outside or
    // going back all go to the model, which owns the registrandoCompra flag.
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
                mostrarVoltar = true,
                onVoltar = onCancelar,
                mostrarSync = false
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) gives the list all the height left over, so the button bar below stays
            // pinned at the bottom. Only the top inset comes from innerPadding because the bar
            // sits under the list.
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
                // The spinner appears above the fields rather than replacing them, so the form
                // stays visible while loading.
                if (state.carregando) {
                    item { LoadingIndicator(modifier = Modifier.fillMaxWidth()) }
                }

                // The last-purchase card and its hint appear only when editing.
                if (state.isEdicao) {
                    item {
                        UltimaCompraCard(
                            quantidade = state.ultimaQuantidadeComprada,
                            valor = state.ultimoValorCompra,
                            custoUnitario = state.ultimoCustoUnitario,
                            unidadeMedida = state.unidadeMedida,
                            onRegistrarCompra = model::abrirRegistrarCompra
                        )
                        Text(
                            text = "Para registrar uma nova compra (atualiza estoque e custo unitario), use 'Registrar nova compra' acima. Editar abaixo so ajusta o estoque atual.",
                            style = AppTypography.bodySmall.copy(color = cacauSuave)
                        )
                    }
                }

                item {
                    AppTextField(
                        value = state.nome,
                        onValueChange = model::onNomeChange,
                        label = "Nome *",
                        placeholder = "Ex.: Massa pronta de pastel",
                        errorMessage = state.nomeError
                    )
                }

                item {
                    UnidadeMedidaDropdown(
                        selecionada = state.unidadeMedida,
                        onSelecionar = model::onUnidadeMedidaSelecionada,
                        errorMessage = state.unidadeMedidaError
                    )
                }

                item {
                    // The label shows the unit in parentheses only once one is chosen, for example
                    // "Quantidade em estoque (kg) *".
                    AppTextField(
                        value = state.quantidadeEmEstoqueRaw,
                        onValueChange = model::onQuantidadeEstoqueChange,
                        label = if (state.unidadeMedida.isBlank()) "Quantidade em estoque *" else "Quantidade em estoque (${state.unidadeMedida}) *",
                        placeholder = "Ex.: 250",
                        errorMessage = state.quantidadeEstoqueError,
                        keyboardType = KeyboardType.Decimal
                    )
                    Text(
                        text = "Valor inicial do estoque desse insumo. O custo por unidade ja vem definido pelo sistema.",
                        style = AppTypography.bodySmall.copy(color = cacauSuave),
                        modifier = Modifier.padding(top = AppSpacing.xs)
                    )
                }

                item {
                    CategoriaInsumoDropdown(
                        selecionada = state.categoria,
                        onSelecionar = model::onCategoriaChange
                    )
                }
            }
            Surface(shadowElevation = 8.dp) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppSpacing.lg),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
                ) {
                    OutlineButton("Cancelar", onClick = onCancelar, modifier = Modifier.weight(1f))
                    // The button stays disabled until the model marks the form valid, and shows
                    // progress while salvando is true.
                    PrimaryButton(
                        if (state.isEdicao) "Salvar" else "Cadastrar",
                        onClick = model::salvar,
                        enabled = state.formularioValido,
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
private fun UnidadeMedidaDropdown(
    selecionada: String,
    onSelecionar: (String) -> Unit,
    errorMessage: String?
) {
    var expanded by remember { mutableStateOf(false) }
    Column {
        Text("Unidade de medida *", style = AppTypography.bodySmall.copy(color = cacau))
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it },
            modifier = Modifier.padding(top = AppSpacing.xs)
        ) {
            // The field is read-only and ignores typing. Its value changes only through the menu
            // items below. menuAnchor ties the menu's position and toggling to this field.
            OutlinedTextField(
                value = selecionada,
                onValueChange = {},
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                readOnly = true,
                textStyle = AppTypography.body,
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                placeholder = { Text("Selecionar") },
                isError = errorMessage != null,
                shape = inputShape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = coralDestaque,
                    unfocusedBorderColor = bordaSuave
                )
            )
            // Picking an item reports it and closes the menu. The choice is limited to
            // UNIDADES_MEDIDA_INSUMO.
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                UNIDADES_MEDIDA_INSUMO.forEach { unidade ->
                    DropdownMenuItem(
                        text = { Text(unidade) },
                        onClick = {
                            onSelecionar(unidade)
                            expanded = false
                        }
                    )
                }
            }
        }
        // isError above only recolours the border. The message text is drawn here, below the box.
        if (errorMessage != null) {
            ErrorMessage(text = errorMessage, modifier = Modifier.padding(top = AppSpacing.xs))
        }
    }
}

@Composable
private fun UltimaCompraCard(
    quantidade: Double,
    valor: Double,
    custoUnitario: Double,
    unidadeMedida: String,
    onRegistrarCompra: () -> Unit
) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Text("Última compra registrada", style = AppTypography.bodySmall.copy(color = cacauSuave))
        // A quantity of zero or less counts as "no purchase yet". The unit-cost line below is
        // shown either way.
        Text(
            text = if (quantidade > 0.0) {
                "${formatQuantidadeInsumo(quantidade)} $unidadeMedida por ${formatCurrencyBRL(valor)}"
            } else {
                "Nenhuma compra registrada ainda"
            },
            style = AppTypography.cardTitle
        )
        Text(
            text = "Custo por unidade: ${formatCurrencyBRL(custoUnitario)} / $unidadeMedida",
            style = AppTypography.bodySmall.copy(color = verdeSync),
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
    // The confirm button is disabled while salvando is true, so a second confirmation cannot start
    // during a save. Dismissing calls the same handler as Cancelar.
    AlertDialog(
        onDismissRequest = onCancelar,
        title = { Text("Registrar compra de insumo") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                Text(
                    text = "A quantidade comprada é somada ao estoque atual e passa a valer como novo custo por unidade.",
                    style = AppTypography.bodySmall.copy(color = cacauSuave)
                )
                // When no unit is chosen, "un" is shown in the label so it never ends in empty
                // parentheses.
                AppTextField(
                    value = quantidadeRaw,
                    onValueChange = onQuantidadeChange,
                    label = "Quantidade comprada (${unidadeMedida.ifBlank { "un" }}) *",
                    placeholder = "Ex.: 250",
                    keyboardType = KeyboardType.Decimal
                )
                MoneyTextField(
                    value = valorRaw,
                    onValueChange = onValorChange,
                    label = "Valor pago *"
                )
                // The preview value comes from the model, which does the calculation. This only
                // formats it with the unit, falling back to "un" when the unit is blank.
                Text(
                    text = "Novo custo por unidade: ${formatCurrencyBRL(custoPreview)} / ${unidadeMedida.ifBlank { "un" }}",
                    style = AppTypography.bodySmall.copy(color = verdeSync)
                )
                if (erro != null) {
                    ErrorMessage(text = erro)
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
 * Whole numbers are shown without decimals, and fractions use a comma as the decimal separator.
 * For example, 250.0 becomes "250" and 2.5 becomes "2,5". Values outside the Long range saturate
 * in toLong(), fail the equality check and fall to toString(). For example, 1e20 becomes "1,0E20".
 */
private fun formatQuantidadeInsumo(valor: Double): String {
    val inteiro = valor.toLong()
    return if (valor == inteiro.toDouble()) inteiro.toString() else valor.toString().replace('.', ',')
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CategoriaInsumoDropdown(selecionada: String, onSelecionar: (String) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Column {
        Text("Categoria (opcional)", style = AppTypography.bodySmall.copy(color = cacau))
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it },
            modifier = Modifier.padding(top = AppSpacing.xs)
        ) {
            // Category is optional, so there is no error state. The field is read-only, and its
            // value is set only by picking from CATEGORIAS_INSUMO_SUGERIDAS.
            OutlinedTextField(
                value = selecionada,
                onValueChange = {},
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                readOnly = true,
                textStyle = AppTypography.body,
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                placeholder = { Text("Selecionar (ou digite abaixo)") },
                shape = inputShape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = coralDestaque,
                    unfocusedBorderColor = bordaSuave
                )
            )
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                CATEGORIAS_INSUMO_SUGERIDAS.forEach { categoria ->
                    DropdownMenuItem(
                        text = { Text(categoria) },
                        onClick = {
                            onSelecionar(categoria)
                            expanded = false
                        }
                    )
                }
            }
        }
    }
}
