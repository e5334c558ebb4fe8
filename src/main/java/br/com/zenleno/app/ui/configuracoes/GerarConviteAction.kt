/*
 * Click handler that forwards to viewModel.gerarConvite with no arguments.
 */
package br.com.zenleno.app.ui.configuracoes

internal class GerarConviteAction(
    private val viewModel: ConfiguracoesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.gerarConvite()
    }
}
