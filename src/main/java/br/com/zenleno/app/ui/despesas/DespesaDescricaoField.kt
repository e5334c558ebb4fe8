package br.com.zenleno.app.ui.despesas

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import br.com.zenleno.app.ui.components.AppTextField

/**
 * Classe que representa "item { AppTextField(...) }" da LazyColumn.
 */
internal class DespesaDescricaoField(
    private val viewModel: DespesaFormViewModel,
    private val state: State<DespesaFormUiState>,
) : @Composable (LazyItemScope.() -> Unit) {
    @Composable
    override fun LazyItemScope.invoke() {
        // Reads descricao and erroDescricao from state.value on each composition, so this item
        // recomposes when either changes; every edit goes to the view model.
        AppTextField(
            value = state.value.descricao,
            onValueChange = viewModel::onDescricaoChange,
            label = "Descrição *",
            placeholder = "Ex.: Aluguel de julho",
            error = state.value.erroDescricao,
        )
    }
}
