package br.com.zenleno.app.ui.produtos

import androidx.compose.runtime.MutableState

// Keeps only digits and decimal separators in the typed quantity.
class AdicionarInsumoDialogQuantidadeFilter(
    private val quantidadeRaw: MutableState<String>,
) : (String) -> Unit {
    /**
     * Minus signs are dropped, so negatives can't be typed; repeated separators still pass.
     */
    override fun invoke(it: String) {
        quantidadeRaw.value = it.filter { c -> c.isDigit() || c == ',' || c == '.' }
    }
}
