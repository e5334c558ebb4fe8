/*
 * Renders the product catalogue as a two-column grid holding a search field, a horizontally
 * scrolling row of category chips, an empty-state message, product cards each with an on/off
 * button, and a "Novo produto" button. The screen builds ProdutosViewModel from the repository in
 * LocalAppContainer and redraws from its uiState. Text edits, chip taps and on/off taps go back to
 * the view model, while editing, creating and tab changes go to the caller's callbacks.
 * CategoriaChipsRow reports the chosen category as its label, or null for no filter.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.domain.model.Categoria
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.CategoryChip
import br.com.zenleno.app.ui.components.EmptyState
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.components.ProductCard
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing

@Composable
fun ProdutosScreen(
    onNovoProduto: () -> Unit,
    onEditarProduto: (uuid: String) -> Unit,
    onTabSelected: (AppTab) -> Unit
) {
    val container = LocalAppContainer.current
    // The factory lambda runs only when this owner has no ProdutosViewModel yet, so later
    // recompositions reuse the same instance and its state.
    val viewModel: ProdutosViewModel = viewModel(
        factory = GenericViewModelFactory { ProdutosViewModel(container.produtoRepository) }
    )
    // Collection pauses while the lifecycle is below STARTED, and each new state triggers a
    // recomposition of the grid.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The scaffold's padding goes into the grid's contentPadding, not onto the grid itself, so
    // cards scroll behind the bars. The extra AppSpacing.lg at the bottom keeps the last button
    // clear of the bottom bar.
    AppScaffold(
        bottomBar = { AppBottomBar(currentTab = AppTab.PRODUTOS, onTabSelected = onTabSelected) }
    ) { innerPadding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(
                start = AppSpacing.lg,
                top = innerPadding.calculateTopPadding(),
                end = AppSpacing.lg,
                bottom = innerPadding.calculateBottomPadding() + AppSpacing.lg
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
        ) {
            // A span of maxLineSpan makes the search field fill both columns instead of sitting in
            // one cell.
            item(span = { GridItemSpan(maxLineSpan) }) {
                AppTextField(
                    value = uiState.searchQuery,
                    onValueChange = viewModel::onSearchChange,
                    label = "",
                    modifier = Modifier.padding(bottom = AppSpacing.xs),
                    placeholder = "Buscar produto",
                    leadingIcon = Icons.Filled.Search
                )
            }

            // The chip row also spans the full width, so its horizontal scroll covers the whole
            // screen width.
            item(span = { GridItemSpan(maxLineSpan) }) {
                CategoriaChipsRow(
                    selecionada = uiState.categoriaSelecionada,
                    onSelect = viewModel::onCategoriaSelected
                )
            }

            // The check on carregando means no empty message appears while a load is still
            // running. Only an empty list after loading shows one.
            if (uiState.produtos.isEmpty() && !uiState.carregando) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    // vazioPorFiltro picks the message. If true, the search or category has hidden
                    // everything; otherwise the catalogue itself has no products.
                    if (uiState.vazioPorFiltro) {
                        EmptyState(
                            icon = Icons.Filled.SearchOff,
                            title = "Nenhum produto encontrado",
                            description = "Tente outra busca ou escolha outra categoria."
                        )
                    } else {
                        EmptyState(
                            icon = Icons.Filled.Cake,
                            title = "Nenhum produto por aqui",
                            description = "Cadastre o primeiro produto do seu cardápio."
                        )
                    }
                }
            }

            // Keying by uuid keeps each card's identity when filtering reorders the list. The lazy
            // grid rejects duplicate keys, so uuids must be unique within the list.
            items(uiState.produtos, key = { it.uuid }) { produto ->
                Column {
                    ProductCard(
                        nome = produto.nome,
                        categoria = produto.categoria,
                        precoFormatado = formatCurrencyBRL(produto.preco),
                        ativo = produto.ativo,
                        fotoPath = produto.fotoPath,
                        estoque = produto.estoque,
                        onEditClick = { onEditarProduto(produto.uuid) }
                    )
                    // Turns the product on or off for sale without opening the form.
                    TextButton(onClick = { viewModel.alternarAtivo(produto.uuid, !produto.ativo) }) {
                        // The label names the action, not the state. For example, ativo = true
                        // shows "Desativar", and the click sends false.
                        Text(if (produto.ativo) "Desativar" else "Ativar")
                    }
                }
            }

            // The create button is added after every product, so it always sits at the end of the
            // grid across both columns.
            item(span = { GridItemSpan(maxLineSpan) }) {
                PrimaryButton(
                    text = "Novo produto",
                    onClick = onNovoProduto,
                    modifier = Modifier.fillMaxWidth(),
                    icon = Icons.Filled.Add
                )
            }
        }
    }
}

@Composable
private fun CategoriaChipsRow(
    selecionada: String?,
    onSelect: (String?) -> Unit
) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.Top
    ) {
        CategoryChip(
            label = "Todos",
            selected = selecionada == null,
            onClick = { onSelect(null) }
        )
        // Chips follow the declaration order of Categoria.entries. Selection is matched by label,
        // so entries that share a label would all show as selected.
        Categoria.entries.forEach { categoria ->
            CategoryChip(
                label = categoria.label,
                selected = selecionada == categoria.label,
                onClick = { onSelect(categoria.label) }
            )
        }
    }
}
