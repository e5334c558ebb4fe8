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
import androidx.compose.foundation.lazy.grid.items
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import br.com.zenleno.app.domain.model.Categoria
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.CategoryChip
import br.com.zenleno.app.ui.theme.AppSpacing

import kotlinx.coroutines.launch

@Composable
fun NovaVendaPdvScreen(
    viewModel: NovaVendaViewModel,
    onCancelar: () -> Unit,
    onVendaFinalizada: (String) -> Unit,
    onTabSelected: (AppTab) -> Unit
) {
    val pdvUiState by viewModel.pdvUiState.collectAsStateWithLifecycle()
    // These use remember rather than rememberSaveable, so the expanded cart, the in-progress flag
    // and the error reset when the activity is recreated.
    var carrinhoExpandido by remember { mutableStateOf(true) }
    var finalizando by remember { mutableStateOf(false) }
    var erroFinalizar by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Falls back when no client is chosen. The top bar shows at most 10 characters: a 15-character
    // name appears as its first 10 plus "…".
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
        bottomBar = { AppBottomBar(selectedTab = AppTab.VENDAS, onTabSelected = onTabSelected) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding(), bottom = innerPadding.calculateBottomPadding())
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.Top
            ) {
                CategoryChip("Todos", pdvUiState.categoriaSelecionada == null, { viewModel.selecionarCategoria(null) })
                // The selection state holds the category label rather than the enum, so a chip is
                // highlighted by matching its label.
                Categoria.entries.forEach { cat ->
                    CategoryChip(cat.label, pdvUiState.categoriaSelecionada == cat.label, { viewModel.selecionarCategoria(cat) })
                }
            }
            // The weight lets the grid take the height left between the chips and the cart panel,
            // so the panel stays at the bottom.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
            ) {
                // Keys must be unique within the grid, so a repeated produtoId in the filtered
                // list would fail at runtime.
                items(
                    items = pdvUiState.produtosFiltrados,
                    key = { produto ->
                        "pdv-${produto.produtoId}"
                    }
                ) { produto ->
                    val itemNoCarrinho = pdvUiState.carrinho.find { it.produtoId == produto.produtoId }
                    // A product not in the cart shows quantity 0.
                    ProductPdvCard(
                        produto = produto,
                        quantidadeNoCarrinho = itemNoCarrinho?.quantidade ?: 0,
                        onTap = { viewModel.adicionarAoCarrinho(produto) }
                    )
                }
            }
            Surface(
                shadowElevation = 12.dp,
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
                ) {
                    TextButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { carrinhoExpandido = !carrinhoExpandido }
                    ) {
                        Text("🛒 Carrinho • ${pdvUiState.totalItens} itens • ${formatCurrency(pdvUiState.total)}")
                    }
                    AnimatedVisibility(visible = carrinhoExpandido) {
                        // Created inside the AnimatedVisibility content, so the cart's scroll
                        // position is lost when it collapses and starts at the top when it expands
                        // again.
                        val listState = rememberLazyListState()
                        Column(
                            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                        ) {
                            // Capped at 250dp so a long cart cannot push the product grid off
                            // screen.
                            LazyColumn(
                                state = listState,
                                modifier = Modifier.heightIn(max = 250.dp),
                                contentPadding = PaddingValues(vertical = AppSpacing.xs),
                                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                            ) {
                                items(
                                    items = pdvUiState.carrinho,
                                    key = { item ->
                                        "carrinho-${item.produtoId}"
                                    }
                                ) { item ->
                                    CartItemRow(
                                        item = item,
                                        onAumentar = { viewModel.aumentarQuantidade(item.produtoId) },
                                        onDiminuir = { viewModel.diminuirQuantidade(item.produtoId) },
                                        onRemover = { viewModel.removerDoCarrinho(item.produtoId) }
                                    )
                                }
                            }
                        }
                    }
                    // Sets the flag before launching so the button is disabled on the next
                    // recomposition, keeping a second tap from starting another confirmation. It
                    // also clears the previous failure message.
                    CartResumo(
                        total = pdvUiState.total,
                        onFinalizarVenda = {
                            finalizando = true
                            erroFinalizar = null
                            scope.launch {
                                // confirmarVenda suspends; on success the screen navigates to the
                                // returned route, and on failure its message is shown below the
                                // buttons.
                                when (val result = viewModel.confirmarVenda()) {
                                    is NovaVendaFlowResult.Sucesso -> onVendaFinalizada(result.destino.rota)
                                    is NovaVendaFlowResult.Erro -> erroFinalizar = result.mensagem
                                }
                                // Runs after either result, so the button is enabled again whether
                                // the sale succeeded or failed.
                                finalizando = false
                            }
                        },
                        isFinalizarEnabled = pdvUiState.carrinho.isNotEmpty() && !finalizando
                    )
                    TextButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onCancelar
                    ) {
                        Text("✕ Cancelar")
                    }
                    // Errors from the view model's state and from finalizing are separate, so both
                    // can be shown at once.
                    pdvUiState.erro?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    erroFinalizar?.let {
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
