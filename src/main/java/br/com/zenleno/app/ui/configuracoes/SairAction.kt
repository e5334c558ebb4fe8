/*
 * Calls viewModel.sair and only then onLogout, so the caller reacts after sign-out is requested.
 */
package br.com.zenleno.app.ui.configuracoes

internal class SairAction(
    private val viewModel: ConfiguracoesViewModel,
    private val onLogout: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.sair()
        onLogout()
    }
}
