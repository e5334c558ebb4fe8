package br.com.zenleno.app.ui.despesas

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import br.com.zenleno.app.ui.components.MoneyTextField

/**
 * Amount item of the despesa form list.
 */
internal class DespesaValorField(
    private val viewModel: DespesaFormViewModel,
    private val state: State<DespesaFormUiState>,
) {
    @Composable
    operator fun invoke() {
        // The field takes the typed text from valorRaw (reais with a decimal comma), not a
        // formatted value, and reports raw changes back to onValorChange.
        MoneyTextField(
            rawValue = state.value.valorRaw,
            onValueChange = viewModel::onValorChange,
            label = "Valor *",
            errorMessage = state.value.erroValor,
        )
    }
}
