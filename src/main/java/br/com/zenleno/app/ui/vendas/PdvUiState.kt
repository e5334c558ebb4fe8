package br.com.zenleno.app.ui.vendas

import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.FormaPagamento
import br.com.zenleno.app.domain.model.Produto

/**
 * produtos is already filtered by categoriaSelecionada (a category label, null for all); the
 * totals are taken from the cart.
 */
data class PdvUiState(
    val produtos: List<Produto> = emptyList(),
    val categoriaSelecionada: String? = null,
    val carrinho: List<CarrinhoItem> = emptyList(),
    val formaPagamento: FormaPagamento = FormaPagamento.DINHEIRO,
) {
    val total: Double get() = carrinho.sumOf { it.subtotal }
    val totalItens: Int get() = carrinho.sumOf { it.quantidade }
}
