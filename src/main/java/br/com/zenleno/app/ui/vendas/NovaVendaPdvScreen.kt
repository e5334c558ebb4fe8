/*
 * Composable point-of-sale screen for the second step of a new sale. Category chips filter a
 * two-column product grid, and a rounded bottom sheet holds the cart, the payment-method chips,
 * the total and the finalize and cancel buttons. Screen data comes from viewModel.pdvUiState,
 * which is collected with lifecycle awareness. User actions go back to the view model through
 * callbacks built by helper functions. Three pieces of local UI state live in this composable: the
 * cart expansion flag, a finalizing flag and an error message. The last two are handed to
 * FinalizarVendaAction together with the remembered coroutine scope.
 */
package br.com.zenleno.app.ui.vendas

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.domain.model.Categoria
import br.com.zenleno.app.domain.model.FormaPagamento
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.CartItemRow
import br.com.zenleno.app.ui.components.CategoryChip
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.BottomSheetRadiusTop

@Composable
fun NovaVendaPdvScreen(
    viewModel: NovaVendaViewModel,
    onCancelar: () -> Unit,
    onVendaFinalizada: (String) -> Unit,
    onTabSelected: (AppTab) -> Unit
) {
    // The State object is kept as well as the delegated value because ProdutosGridContent receives
    // the State itself. Collection pauses while the lifecycle is below STARTED.
    val pdvState = viewModel.pdvUiState.collectAsStateWithLifecycle()
    val pdvUiState by pdvState
    // The cart starts expanded. Plain remember keeps this flag across recompositions but not
    // across configuration changes.
    val carrinhoExpandido = remember { mutableStateOf(true) }
    // While this flag is true, the finalize button is disabled (see CartResumo below).
    val finalizando = remember { mutableStateOf(false) }
    // Shown as error text at the bottom of the sheet whenever it is non-null.
    val erroFinalizar = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Falls back to a fixed label when no client is selected.
    val clienteNome = viewModel.clienteSelecionado?.nome ?: "Cliente avulso"

    AppScaffold(
        topBar = {
            AppTopBar(
                title = "ZenleNo",
                subtitle = "Nova venda • Passo 2 de 2",
                actions = {
                    Text(clienteNome.take(10) + if (clienteNome.length > 10) "…" else "")
                }
            )
        },
        bottomBar = { AppBottomBar(currentTab = AppTab.VENDAS, onTabSelected = onTabSelected) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding(), bottom = innerPadding.calculateBottomPadding())
        ) {
            // Scrolls horizontally so chips wider than the screen can still be reached.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.Top
            ) {
                CategoryChip("Todos", pdvUiState.categoriaSelecionada == null, { viewModel.onCategoriaSelected(null) })
                Categoria.entries.forEach { cat ->
                    CategoryChip(cat.label, pdvUiState.categoriaSelecionada == cat.label, { viewModel.onCategoriaSelected(cat.label) })
                }
            }
            // weight(1f) gives the grid only the height left over after the chips and the bottom
            // sheet, which keeps the sheet pinned to the bottom.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
                content = ProdutosGridContent(pdvState, viewModel)
            )
            Surface(
                shadowElevation = 12.dp,
                shape = RoundedCornerShape(topStart = BottomSheetRadiusTop, topEnd = BottomSheetRadiusTop)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
                ) {
                    // The whole header row is a single button that flips carrinhoExpandido.
                    TextButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = ToggleCarrinhoAction(carrinhoExpandido)
                    ) {
                        // Item count and total come from the UI state and are not recomputed here.
                        Text("🛒 Carrinho • ${pdvUiState.totalItens} itens • ${formatCurrencyBRL(pdvUiState.total)}")
                        CarrinhoExpandIcon(carrinhoExpandido)
                    }
                    // listState is remembered inside the animated content, so the cart's scroll
                    // position is dropped after it collapses and starts at the top when reopened.
                    AnimatedVisibility(visible = carrinhoExpandido.value) {
                        val listState = rememberLazyListState()
                        Column(
                            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                        ) {
                            // Capped at 250dp so an expanded cart cannot push the product grid off
                            // screen.
                            LazyColumn(
                                state = listState,
                                modifier = Modifier.heightIn(max = 250.dp),
                                contentPadding = PaddingValues(vertical = AppSpacing.xs),
                                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                            ) {
                                // Keys must be unique within a LazyColumn, so the cart must never
                                // hold two entries with the same produtoUuid.
                                items(
                                    items = pdvUiState.carrinho,
                                    key = { item ->
                                        "carrinho-${item.produtoUuid}"
                                    }
                                ) { item ->
                                    CartItemRow(
                                        nome = item.produtoNome,
                                        precoUnitarioFormatado = formatCurrencyBRL(item.precoUnitario),
                                        quantidade = item.quantidade,
                                        subtotalFormatado = formatCurrencyBRL(item.subtotal),
                                        fotoPath = item.fotoPath,
                                        onIncrement = IncrementarItemAction(viewModel, item),
                                        onDecrement = DecrementarItemAction(viewModel, item),
                                        onRemove = RemoverItemAction(viewModel, item)
                                    )
                                }
                            }
                        }
                    }
                    // Unlike the categories, the payment methods are compared by enum equality.
                    Row(
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                    ) {
                        FormaPagamento.entries.forEach { forma ->
                            CategoryChip(forma.label, pdvUiState.formaPagamento == forma, SelecionarFormaPagamentoAction(viewModel, forma))
                        }
                    }
                    // The button is enabled only when the cart is non-empty and no finalization is
                    // running, which blocks a second tap while finalizando is true.
                    CartResumo(
                        total = pdvUiState.total,
                        onFinalizarVenda = FinalizarVendaAction(scope, finalizando, erroFinalizar, viewModel, onVendaFinalizada),
                        isFinalizarEnabled = pdvUiState.carrinho.isNotEmpty() && !finalizando.value
                    )
                    // Calls onCancelar directly, with no confirmation step.
                    TextButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onCancelar
                    ) {
                        Text("✕ Cancelar")
                    }
                    // The message stays on screen until erroFinalizar is set back to null.
                    erroFinalizar.value?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }
}
