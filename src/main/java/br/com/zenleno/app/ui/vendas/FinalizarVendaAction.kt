/*
 * Finalizes the current sale in a coroutine, with finalizando as a busy flag and erroFinalizar as
 * the on-screen error. Success passes the new sale's uuid to onVendaFinalizada, and failure picks
 * a subscription-blocked or generic retry message.
 */
package br.com.zenleno.app.ui.vendas

import androidx.compose.runtime.MutableState
import br.com.zenleno.app.data.repository.VendaError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FinalizarVendaAction(
    private val scope: CoroutineScope,
    private val finalizando: MutableState<Boolean>,
    private val erroFinalizar: MutableState<String?>,
    private val viewModel: NovaVendaViewModel,
    private val onVendaFinalizada: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Ignores repeat taps while a finalization is still running.
        if (finalizando.value) return
        finalizando.value = true
        // Clears the previous attempt's error before retrying.
        erroFinalizar.value = null
        scope.launch {
            val resultado = viewModel.finalizarVenda()
            // Reset before branching, so both outcomes release the busy flag.
            finalizando.value = false
            resultado
                .onSuccess { venda -> onVendaFinalizada(venda.uuid) }
                .onFailure { e ->
                    erroFinalizar.value = if (e is VendaError.AssinaturaBloqueada) {
                        "Seu período de teste acabou. Assine um plano em Mais > Assinatura para continuar registrando vendas."
                    } else {
                        "Não foi possível finalizar a venda. Tente novamente."
                    }
                }
        }
    }
}
