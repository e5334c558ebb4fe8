/*
 * Zero-argument callback that reports the fixed payment method forma to the view model as the
 * user's selection.
 */
package br.com.zenleno.app.ui.vendas

import br.com.zenleno.app.domain.model.FormaPagamento

internal class SelecionarFormaPagamentoAction(
    private val viewModel: NovaVendaViewModel,
    private val forma: FormaPagamento,
) : () -> Unit {
    override fun invoke() {
        viewModel.onFormaPagamentoSelected(forma)
    }
}
