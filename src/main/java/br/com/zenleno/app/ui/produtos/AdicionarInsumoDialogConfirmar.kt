/*
 * Handles the confirm action of the add-ingredient dialog, passing the selected Insumo's uuid and
 * the parsed quantity to onConfirmar.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.runtime.MutableState
import br.com.zenleno.app.domain.model.Insumo

class AdicionarInsumoDialogConfirmar(
    private val onConfirmar: (insumoUuid: String, quantidade: Double) -> Unit,
    private val quantidadeRaw: MutableState<String>,
    private val insumoSelecionado: MutableState<Insumo?>,
) : () -> Unit {
    override fun invoke() {
        // "2,5" becomes 2.5, while empty or malformed text such as "1,2,3" returns without
        // confirming.
        val qty = quantidadeRaw.value.replace(',', '.').toDoubleOrNull() ?: return
        val insumo = insumoSelecionado.value ?: return
        insumo.uuid?.let { onConfirmar(it, qty) }
    }
}
