/*
 * Binds the optional multi-line note field to the form state, passing each edit to
 * onObservacaoChange.
 */
package br.com.zenleno.app.ui.despesas

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import br.com.zenleno.app.ui.components.AppTextField

/**
 * Optional note item of the despesa form list.
 */
internal class DespesaObservacaoField(
    private val viewModel: DespesaFormViewModel,
    private val state: State<DespesaFormUiState>,
) {
    @Composable
    operator fun invoke() {
        // Shows two to three lines; the counter reads length over 250, so 12 characters display
        // 12/250.
        AppTextField(
            value = state.value.observacao,
            onValueChange = viewModel::onObservacaoChange,
            label = "Observação (opcional)",
            singleLine = false,
            maxLines = 3,
            minLines = 2,
            supportingCounter = "${state.value.observacao.length}/250",
        )
    }
}
