/*
 * Binds the required description field to the form state: edits go to onDescricaoChange, and
 * erroDescricao shows as the error.
 */
package br.com.zenleno.app.ui.despesas

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import br.com.zenleno.app.ui.components.AppTextField

/**
 * Description item of the despesa form list.
 */
internal class DespesaDescricaoField(
    private val viewModel: DespesaFormViewModel,
    private val state: State<DespesaFormUiState>,
) {
    @Composable
    operator fun invoke() {
        // Reading state.value here recomposes the field when the view model changes the text or
        // the error.
        AppTextField(
            value = state.value.descricao,
            onValueChange = viewModel::onDescricaoChange,
            label = "Descrição *",
            placeholder = "Ex.: Aluguel de julho",
            errorMessage = state.value.erroDescricao,
        )
    }
}
