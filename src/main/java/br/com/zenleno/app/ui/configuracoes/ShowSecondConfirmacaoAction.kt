package br.com.zenleno.app.ui.configuracoes

import androidx.compose.runtime.MutableState

// Fecha a primeira confirmação e abre a segunda.
internal class ShowSecondConfirmacaoAction(
    private val mostrarConfirmacao1: MutableState<Boolean>,
    private val mostrarConfirmacao2: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Both flags change in one call, so the screen never moves to a state where both confirmations
     * show.
     */
    override fun invoke() {
        mostrarConfirmacao1.value = false
        mostrarConfirmacao2.value = true
    }
}
