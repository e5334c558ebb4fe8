/*
 * Click handler that forwards to viewModel.limparConvite and keeps no state.
 */
package br.com.zenleno.app.ui.configuracoes

internal class LimparConviteAction(
    private val viewModel: ConfiguracoesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.limparConvite()
    }
}
