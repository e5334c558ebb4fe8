/*
 * Zero-argument callback that asks the view model to remove the cart line matching
 * item.produtoUuid.
 */
package br.com.zenleno.app.ui.vendas

import br.com.zenleno.app.domain.model.CarrinhoItem

internal class RemoverItemAction(
    private val viewModel: NovaVendaViewModel,
    private val item: CarrinhoItem,
) : () -> Unit {
    override fun invoke() {
        viewModel.remover(item.produtoUuid)
    }
}
