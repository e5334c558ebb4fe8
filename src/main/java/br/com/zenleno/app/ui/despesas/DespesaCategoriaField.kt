/*
 * Feeds the form state's current categoria into CategoriaDespesaDropdown and sends each chosen
 * category back to the view model's onCategoriaChange.
 */
package br.com.zenleno.app.ui.despesas

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Category item of the despesa form list.
 */
internal class DespesaCategoriaField(
    private val viewModel: DespesaFormViewModel,
    private val state: State<DespesaFormUiState>,
) {
    @Composable
    operator fun invoke() {
        CategoriaDespesaDropdown(state.value.categoria, onSelecionar = viewModel::onCategoriaChange)
    }
}
