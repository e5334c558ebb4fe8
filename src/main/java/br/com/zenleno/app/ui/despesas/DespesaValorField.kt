package br.com.zenleno.app.ui.despesas

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import br.com.zenleno.app.ui.components.MoneyTextField

/**
 * Classe que representa "item { MoneyTextField(...) }" da LazyColumn.
 */
internal class DespesaValorField(
    private val viewModel: DespesaFormViewModel,
    private val state: State<DespesaFormUiState>,
) : @Composable (LazyItemScope.() -> Unit) {
    @Composable
    override fun LazyItemScope.invoke() {
        // The field takes the raw cents value from valorRaw, not formatted text, and reports raw
        // changes back to onValorChange.
        MoneyTextField(
            rawCentavos = state.value.valorRaw,
            onRawChange = viewModel::onValorChange,
            label = "Valor *",
            error = state.value.erroValor,
        )
    }
}
