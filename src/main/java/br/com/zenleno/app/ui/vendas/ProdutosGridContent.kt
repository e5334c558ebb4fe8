/*
 * Builds the point-of-sale product grid inside a LazyGridScope, emitting one ProductSaleCard per
 * product in the UI state, or a full-width notice when the list is empty. Tapping a card sends
 * that product to viewModel.adicionarProduto, once per tap.
 */
package br.com.zenleno.app.ui.vendas

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.unit.sp
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.domain.model.Categoria
import br.com.zenleno.app.ui.components.ProductSaleCard
import br.com.zenleno.app.ui.theme.CacauSuave

/**
 * Fills the product grid from the state it is given. Reading state.value here means every call
 * sees the latest list.
 */
internal class ProdutosGridContent(
    private val state: State<PdvUiState>,
    private val viewModel: NovaVendaViewModel,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        if (state.value.produtos.isEmpty()) {
            // Empty-state message spans the whole grid row
            scope.item(span = { GridItemSpan(maxLineSpan) }) {
                Text("Nenhum produto", color = CacauSuave, fontSize = 12.sp)
            }
        }
        // Keying by uuid lets the grid keep each card's identity as the list changes, and the
        // uuids must be unique because lazy grids reject duplicate keys.
        scope.items(state.value.produtos, key = { it.uuid }) { produto ->
            ProductSaleCard(
                nome = produto.nome,
                precoFormatado = formatCurrencyBRL(produto.preco),
                fotoPath = produto.fotoPath,
                isCombo = produto.categoria == Categoria.COMBOS.label,
                onClick = { viewModel.adicionarProduto(produto) },
            )
        }
    }
}
