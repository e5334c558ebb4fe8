/*
 * Renders the create and edit form for a product and passes each edit to ProdutoFormViewModel.
 * That view model exposes three flows: the form in uiState, the recipe in fichaTecnicaState, and a
 * computed cost in custoCalculadoState. A photo picked from the gallery or camera is copied into
 * app storage first, and only the copied file's path reaches the view model. The cost summary rows
 * all derive their numbers from uiState.resumoCustos with the computed cost. FichaTecnicaSecao
 * lists recipe items and opens AdicionarInsumoDialog, which offers only supplies that are not yet
 * in the recipe. Once uiState reports a successful save, the form is no longer composed and
 * onSalvo is called.
 */
package br.com.zenleno.app.ui.produtos

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Egg
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.LocalDining
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.copyImageToAppStorage
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.domain.model.Insumo
import br.com.zenleno.app.domain.model.ItemFichaTecnica
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppSectionCard
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.components.KeyValueRow
import br.com.zenleno.app.ui.components.MoneyTextField
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BordaSuave
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.Erro
import br.com.zenleno.app.ui.theme.InputShape
import br.com.zenleno.app.ui.theme.RosaClaro
import coil.compose.AsyncImage

/**
 * produtoUuid goes to the view model and also names copied photo files. When it is null, each copy
 * gets a fresh generateUuid value, so two photos picked for a new product get different names.
 * onCancelar is wired to both the top bar and the bottom Cancel button.
 */
@Composable
fun ProdutoFormScreen(
    produtoUuid: String?,
    onSalvo: () -> Unit,
    onCancelar: () -> Unit,
) {
    val container = LocalAppContainer.current
    val context = LocalContext.current
    // viewModel() keeps the instance in the current ViewModelStoreOwner. The factory lambda
    // therefore only runs when no instance exists yet, and recompositions reuse the same view
    // model and its state.
    val viewModel: ProdutoFormViewModel = viewModel(
        factory = GenericViewModelFactory {
            ProdutoFormViewModel(
                container.produtoRepository,
                container.fichaTecnicaRepository,
                container.insumoRepository,
                produtoUuid,
            )
        },
    )
    // The State object is kept alongside the delegated uiState because helper items such as
    // ProdutoFotoItem, FichaTecnicaItem and ProdutoErroItem receive the State itself rather than a
    // snapshot.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by state
    // Kept as a State object, not delegated, because it is only handed on to FichaTecnicaItem.
    val fichaTecnicaState = viewModel.fichaTecnicaState.collectAsStateWithLifecycle()
    // Every row of the cost summary passes this value into uiState.resumoCustos, so all rows
    // update together when the recipe cost changes.
    val custoCalculado by viewModel.custoCalculadoState.collectAsStateWithLifecycle()

    // The early return skips composing the form entirely. LaunchedEffect keyed on Unit runs
    // onSalvo once while this branch stays in composition, so later recompositions do not call it
    // again.
    if (uiState.salvoComSucesso) {
        LaunchedEffect(Unit) { onSalvo() }
        return
    }

    // Held as a MutableState so it can be passed to ProdutoFotoItem, which can set it before
    // launching the camera. The camera callback reads it through the cameraUri delegate.
    val cameraUriState = remember { mutableStateOf<Uri?>(null) }
    val cameraUri by cameraUriState

    val galleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        if (uri != null) {
            // A null uri means the picker returned nothing, and nothing is stored. Otherwise the
            // content URI is copied and the returned path replaces the photo in the view model.
            val imagePath = copyImageToAppStorage(context, uri, produtoUuid ?: generateUuid())
            viewModel.onFotoSelecionada(imagePath)
        }
    }

    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture(),
    ) { saved ->
        if (saved && cameraUri != null) {
            // cameraUri is a delegated read, so its checked value is taken once into a local
            // before it is used.
            val uri = cameraUri!!
            val imagePath = copyImageToAppStorage(context, uri, produtoUuid ?: generateUuid())
            viewModel.onFotoSelecionada(imagePath)
        }
    }

    // The title switches between edit and create using uiState.isEdicao. The same onCancelar
    // handler is shared with the bottom bar.
    AppScaffold(
        topBar = {
            AppTopBar(
                Modifier,
                true,
                onCancelar,
                false,
                title = if (uiState.isEdicao) "Editar produto" else "Novo produto",
                subtitle = "Preencha as informações do produto",
            )
        },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) lets the list take only the height left over by the bottom button bar, so
            // the bar stays visible and only the list scrolls. Of the scaffold padding, only the
            // top inset is applied.
            LazyColumn(
                contentPadding = PaddingValues(
                    start = AppSpacing.lg,
                    end = AppSpacing.lg,
                    top = innerPadding.calculateTopPadding(),
                    bottom = AppSpacing.lg,
                ),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
                modifier = Modifier.weight(1f),
            ) {
                // Each shot gets a new file in the cache's camera folder, named with the current
                // millis, so shots never overwrite each other. `cameraUri` is set before `launch` so
                // the result callback can find the file.
                item { ProdutoFotoItem(state, context, cameraLauncher, cameraUriState, galleryLauncher)() }

                // Each field shows its own error from the state; null means no error is shown.
                item {
                    // onValueChange forwards every keystroke to the view model, so the field shows
                    // uiState.nome rather than local text.
                    AppTextField(
                        value = uiState.nome,
                        onValueChange = viewModel::onNomeChange,
                        label = "Nome do produto *",
                        placeholder = "Ex: Bolo de Chocolate com Morango",
                        leadingIcon = Icons.Filled.LocalDining,
                        errorMessage = uiState.erroNome,
                    )
                }

                item {
                    // The selection and its error both come from uiState, and the dropdown keeps
                    // only its own open or closed flag.
                    CategoriaDropdown(
                        selecionada = uiState.categoria,
                        onSelecionar = viewModel::onCategoriaChange,
                        errorMessage = uiState.erroCategoria,
                    )
                }

                item {
                    // minLines and maxLines are both 4, so the box keeps a fixed four-line height
                    // regardless of how much text it holds.
                    AppTextField(
                        value = uiState.descricao,
                        onValueChange = viewModel::onDescricaoChange,
                        label = "Descrição",
                        placeholder = "Descreva o produto, características, alérgenos...",
                        minLines = 4,
                        maxLines = 4,
                    )
                }

                item {
                    // The label depends on the active pricing model, for example labelPreco
                    // followed by " *". The value stays as the raw string precoRaw, and parsing is
                    // left to the view model.
                    MoneyTextField(
                        rawValue = uiState.precoRaw,
                        onValueChange = viewModel::onPrecoChange,
                        label = uiState.modeloPreco.labelPreco + " *",
                        modifier = Modifier.fillMaxWidth(),
                        errorMessage = uiState.erroPreco,
                    )
                }

                item {
                    // The stock is kept as raw text. KeyboardType.Number only changes the soft
                    // keyboard, so other characters can still arrive and are passed on as typed.
                    AppTextField(
                        value = uiState.estoqueRaw,
                        onValueChange = viewModel::onEstoqueChange,
                        label = "Estoque",
                        keyboardType = KeyboardType.Number,
                    )
                }

                // Receives the view model together with both State objects, so the recipe section
                // can read the form and the recipe and send edits back.
                item { FichaTecnicaItem(viewModel, state, fichaTecnicaState)() }

                item {
                    Column {
                        // weight(1f) on the title pushes the badge to the right edge of the row.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = "Modelo de preço",
                                style = AppTypography.cardTitle,
                                modifier = Modifier.weight(1f),
                            )
                            ModeloPrecoBadge(modeloPreco = uiState.modeloPreco)
                        }
                        Spacer(modifier = Modifier.height(AppSpacing.xs))
                        // Shows the pricing model's descriptive text under the badge, so the model
                        // name and its explanation stay in sync with uiState.modeloPreco.
                        Text(
                            text = uiState.modeloPreco.descricao,
                            style = AppTypography.bodySmall,
                        )
                    }
                }

                item {
                    // Each row calls resumoCustos(custoCalculado) again with the same inputs, so
                    // all figures in the card come from the same state.
                    AppSectionCard(
                        title = "Resumo de custos",
                        subtitle = "A ideia é deixar o preço final claro antes de confirmar",
                    ) {
                        // Shows custoProduto from the summary, formatted as Brazilian reais.
                        KeyValueRow(
                            label = "Custo do produto",
                            value = formatCurrencyBRL(uiState.resumoCustos(custoCalculado).custoProduto),
                            contentDescription = "Resumo de custo do produto",
                        )
                        Spacer(modifier = Modifier.height(AppSpacing.sm))
                        KeyValueRow(
                            label = "Margem",
                            value = "${uiState.resumoCustos(custoCalculado).margemPercentual.toInt()}%",
                            contentDescription = "Margem aplicada",
                        )
                        Spacer(modifier = Modifier.height(AppSpacing.sm))
                        Text(
                            text = formatCurrencyBRL(uiState.resumoCustos(custoCalculado).precoFinal),
                            style = AppTypography.price,
                            modifier = Modifier.semantics {
                                // Repeats the formatted final price as the state description, so
                                // screen readers announce the amount on this element.
                                stateDescription = formatCurrencyBRL(uiState.resumoCustos(custoCalculado).precoFinal)
                            },
                        )
                        Spacer(modifier = Modifier.height(AppSpacing.xs))
                        Text(
                            text = "Preço automático baseado no custo do produto",
                            style = AppTypography.bodySmall,
                        )
                    }
                }

                item {
                    // Both the label and the value carry complete sentences with formatted
                    // amounts, which puts estimated profit and suggested ticket side by side.
                    KeyValueRow(
                        label = "Lucro estimado: ${formatCurrencyBRL(uiState.resumoCustos(custoCalculado).lucroEstimado)}",
                        value = "Ticket sugerido: ${formatCurrencyBRL(uiState.resumoCustos(custoCalculado).ticketSugerido)}",
                        contentDescription = "Resumo de lucro e ticket sugerido",
                    )
                }

                // A refusal with no field of its own, such as the plan's product limit.
                if (uiState.erroGeral != null) {
                    // The error item is only added to the list while erroGeral is non-null, and it
                    // reads the message from the shared State.
                    item { ProdutoErroItem(state)() }
                }
            }

            // The bar sits outside the LazyColumn, so the buttons stay on screen while the form
            // scrolls.
            Surface(shadowElevation = 8.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // Cancel calls onCancelar directly, without asking the view model, so unsaved
                    // edits are simply left behind.
                    OutlineButton(
                        text = "Cancelar",
                        onClick = onCancelar,
                        modifier = Modifier
                            .weight(1f)
                            .padding(
                                start = AppSpacing.lg,
                                end = AppSpacing.sm,
                                top = AppSpacing.md,
                                bottom = AppSpacing.md,
                            ),
                    )
                    // Disabled while saving. The label switches to "Salvando..." while the save is
                    // running.
                    PrimaryButton(
                        text = if (uiState.salvando) "Salvando..." else "Salvar",
                        onClick = viewModel::salvar,
                        modifier = Modifier
                            .weight(1f)
                            .padding(
                                start = AppSpacing.sm,
                                end = AppSpacing.lg,
                                top = AppSpacing.md,
                                bottom = AppSpacing.md,
                            ),
                        enabled = !uiState.salvando,
                        loading = uiState.salvando,
                    )
                }
            }
        }
    }
}

/** Selo com o nome do modelo de preço em uso. */
@Composable
private fun ModeloPrecoBadge(modeloPreco: ModeloPreco) {
    // CircleShape on a short text gives a pill-shaped badge. The text colour comes from
    // CoralDestaque on a RosaClaro background.
    Surface(shape = CircleShape, color = RosaClaro) {
        Text(
            text = modeloPreco.titulo,
            modifier = Modifier.padding(horizontal = AppSpacing.sm, vertical = 2.dp),
            style = AppTypography.caption.copy(color = CoralDestaque),
        )
    }
}

/**
 * Stateless picker: it shows a 64dp thumbnail when fotoPath is set, or an image icon otherwise,
 * and its two buttons only invoke the given callbacks. Launching the camera or gallery is left to
 * the caller.
 */
@Composable
fun FotoProdutoPicker(
    fotoPath: String?,
    onTirarFoto: () -> Unit,
    onEscolherGaleria: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, RosaClaro, RoundedCornerShape(20.dp))
            .padding(AppSpacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .background(RosaClaro, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                if (fotoPath != null) {
                    // The stored path string is passed straight to Coil as the model.
                    // ContentScale.Crop fills the 64dp square without distorting the image.
                    AsyncImage(
                        model = fotoPath,
                        contentDescription = null,
                        modifier = Modifier
                            .size(64.dp)
                            .background(RosaClaro, CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    Icon(
                        imageVector = Icons.Filled.Image,
                        contentDescription = null,
                        tint = CoralDestaque,
                    )
                }
            }
            Column(modifier = Modifier.padding(start = AppSpacing.md)) {
                Text(text = "Foto do produto", style = AppTypography.cardTitle)
                Text(
                    text = "Adicione uma foto bonita para atrair ainda mais clientes.",
                    style = AppTypography.bodySmall,
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppSpacing.md),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons use weight(1f), so they split the row width evenly.
            OutlineButton(
                text = "Tirar foto",
                onClick = onTirarFoto,
                modifier = Modifier.weight(1f),
            )
            OutlineButton(
                text = "Escolher da galeria",
                onClick = onEscolherGaleria,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * A read-only text field anchors a dropdown menu of categories. The chosen value comes only from
 * the menu content, which receives onSelecionar and the expanded state so it can close the menu
 * after a pick. The open flag lives in remember, so it resets if the dropdown leaves composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CategoriaDropdown(
    selecionada: String,
    onSelecionar: (String) -> Unit,
    errorMessage: String?,
) {
    // The MutableState object itself is handed to the helper lambdas, which need to write to it.
    // The delegate is used for reads and for onExpandedChange.
    val expandedState = remember { mutableStateOf(false) }
    var expanded by expandedState

    Column {
        Text(
            text = "Categoria *",
            style = AppTypography.bodySmall.copy(color = Cacau),
        )
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it },
            modifier = Modifier.padding(top = AppSpacing.xs),
        ) {
            // menuAnchor ties the menu's position and width to this field. readOnly stops the
            // keyboard from editing the category.
            OutlinedTextField(
                value = selecionada,
                onValueChange = CategoriaDropdownIgnoreChange,
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                readOnly = true,
                textStyle = AppTypography.body,
                placeholder = { Text("Selecione uma categoria") },
                trailingIcon = { CategoriaDropdownTrailingIcon(expandedState)() },
                isError = errorMessage != null,
                shape = InputShape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = CoralDestaque,
                    unfocusedBorderColor = BordaSuave,
                ),
            )
            // Both a dismiss (tapping outside) and a selection inside the content work on the same
            // expandedState.
            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = CategoriaDropdownCloseMenu(expandedState),
            ) {
                CategoriaDropdownConteudo(onSelecionar, expandedState)()
            }
        }
        // The error text is only composed when a message exists, so no empty space is reserved
        // below the field.
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(top = AppSpacing.xs),
                style = AppTypography.caption.copy(color = Erro),
            )
        }
    }
}

/**
 * Three layouts, chosen in order: when not editing, a hint to save first; when editing with no
 * items, an empty-recipe hint; otherwise the item list followed by the yield and other-cost
 * fields. The yield and other-cost fields therefore only appear once at least one item exists. The
 * add button needs only isEdicao.
 */
@Composable
fun FichaTecnicaSecao(
    isEdicao: Boolean,
    itens: List<ItemFichaTecnica>,
    insumosDisponiveis: List<Insumo>,
    rendimentoRaw: String,
    outrosCustosRaw: String,
    onAdicionar: (String, Double) -> Unit,
    onRemover: (String) -> Unit,
    onRendimentoChange: (String) -> Unit,
    onOutrosCustosChange: (String) -> Unit,
) {
    // Only the dialog's visibility is local to this section; the items, the raw field values and
    // all changes flow through the parameters.
    val mostrarDialogState = remember { mutableStateOf(false) }
    var mostrarDialog by mostrarDialogState

    AppSectionCard(
        title = "Ficha técnica",
        icon = Icons.Filled.Egg,
        modifier = Modifier.fillMaxWidth(),
    ) {
        if (!isEdicao) {
            Text(
                text = "Salve o produto primeiro para montar a ficha técnica.",
                style = AppTypography.bodySmall,
            )
        } else if (itens.isEmpty()) {
            Text(
                text = "Nenhum insumo adicionado. A ficha técnica calcula o custo do produto automaticamente.",
                style = AppTypography.bodySmall,
            )
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                itens.forEach { item ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column {
                            Text(
                                text = item.insumoNome,
                                style = AppTypography.body.copy(color = Cacau),
                            )
                            // Quantity, unit and the item's total cost share one caption, for
                            // example "200 g • R$ 4,00" for a whole quantity.
                            Text(
                                text = "${formatQuantidadeInsumo(item.quantidade)} ${item.unidadeMedida} • ${formatCurrencyBRL(item.custoTotal)}",
                                style = AppTypography.caption,
                            )
                        }
                        // FichaItemRemover builds the click handler from onRemover and this row's
                        // item.
                        IconButton(onClick = FichaItemRemover(onRemover, item)) {
                            Icon(
                                imageVector = Icons.Filled.Delete,
                                contentDescription = "Remover insumo da receita",
                                tint = Erro,
                            )
                        }
                    }
                }

                // Yield is kept as the raw text the user typed. KeyboardType.Decimal only picks
                // the soft keyboard, and parsing happens in whoever handles onRendimentoChange.
                AppTextField(
                    value = rendimentoRaw,
                    onValueChange = onRendimentoChange,
                    label = "Rendimento",
                    placeholder = "Quantas unidades essa receita gera",
                    keyboardType = KeyboardType.Decimal,
                    modifier = Modifier.padding(top = AppSpacing.xs),
                )

                MoneyTextField(
                    rawValue = outrosCustosRaw,
                    onValueChange = onOutrosCustosChange,
                    label = "Outros custos (opcional) — gás, energia, embalagens...",
                )
            }
        }

        if (isEdicao) {
            // MostrarDialogoFicha receives the visibility state and supplies the click handler.
            OutlineButton(
                text = "Adicionar insumo",
                onClick = MostrarDialogoFicha(mostrarDialogState),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppSpacing.md),
            )
        }
    }

    // The dialog leaves composition when mostrarDialog turns false, which discards its remembered
    // selection and quantity, so each opening starts fresh.
    if (mostrarDialog) {
        // Only offer supplies that are not yet part of the recipe
        val usados = itens.map { it.insumoUuid }.toSet()
        // For a recipe holding A and B and a stock list of A, B and C, only C is offered. If every
        // supply is already used, the dialog gets an empty list and shows its guidance text
        // instead.
        val disponiveis = insumosDisponiveis.filter { it.uuid !in usados }
        AdicionarInsumoDialog(
            insumosDisponiveis = disponiveis,
            onConfirmar = { insumoUuid, quantidade ->
                onAdicionar(insumoUuid, quantidade)
                mostrarDialog = false
            },
            onDismiss = { mostrarDialog = false },
        )
    }
}

/**
 * Drops a zero fraction: 2.0 becomes "2" and 2.5 stays "2.5". A value outside the Long range fails
 * the equality test, because toLong clamps, and falls through to toString.
 */
private fun formatQuantidadeInsumo(valor: Double): String =
    if (valor == valor.toLong().toDouble()) {
        valor.toLong().toString()
    } else {
        valor.toString()
    }

/**
 * Keeps the selected supply, the raw quantity and the menu flag in local remembered state, then
 * hands the supply uuid and parsed quantity to onConfirmar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AdicionarInsumoDialog(
    insumosDisponiveis: List<Insumo>,
    onConfirmar: (String, Double) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no keys, so the initial selection is taken once when the dialog appears. It is
    // the first offered supply, or null when the list is empty.
    val insumoSelecionadoState = remember { mutableStateOf(insumosDisponiveis.firstOrNull()) }
    val insumoSelecionado by insumoSelecionadoState
    val quantidadeRawState = remember { mutableStateOf("") }
    val quantidadeRaw by quantidadeRawState
    val expandedState = remember { mutableStateOf(false) }
    val expanded by expandedState

    // Confirm is enabled only when a supply is selected and the quantity parses after commas
    // become dots. "1,5" parses as 1.5, while "" or "1,5,2" keeps the button disabled. With an
    // empty list nothing is selected, so confirm stays disabled.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Adicionar insumo à receita") },
        text = {
            Column {
                // With no supplies to offer, the dropdown and quantity fields are not composed at
                // all, and only the guidance text shows.
                if (insumosDisponiveis.isEmpty()) {
                    Text(
                        text = "Cadastre insumos em Mais → Insumos antes de montar a ficha técnica.",
                        style = AppTypography.bodySmall,
                    )
                } else {
                    ExposedDropdownMenuBox(
                        expanded = expanded,
                        onExpandedChange = AdicionarInsumoDialogExpandedChange(expandedState),
                    ) {
                        // The helper lambda is invoked with the box's scope as receiver, so it can
                        // use scope-only modifiers such as menuAnchor on its field.
                        AdicionarInsumoDialogInsumoField(insumoSelecionadoState, expandedState, insumosDisponiveis)(this)
                    }
                    // Typed text goes through AdicionarInsumoDialogQuantidadeFilter before
                    // quantidadeRawState is updated. The placeholder shows the selected supply's
                    // unit, or is blank when none is selected.
                    AppTextField(
                        value = quantidadeRaw,
                        onValueChange = AdicionarInsumoDialogQuantidadeFilter(quantidadeRawState),
                        label = "Quantidade usada nesse produto",
                        placeholder = insumoSelecionado?.let { "Em ${it.unidadeMedida}" } ?: "",
                        modifier = Modifier.padding(top = AppSpacing.md),
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = AdicionarInsumoDialogConfirmar(onConfirmar, quantidadeRawState, insumoSelecionadoState),
                enabled = insumoSelecionado != null &&
                    quantidadeRaw.replace(',', '.').toDoubleOrNull() != null,
            ) {
                Text("Adicionar")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel calls the same onDismiss as a dismiss request from outside the dialog, so
                // both close it without adding anything.
                Text("Cancelar")
            }
        },
    )
}
