/*
 * Renders the form's bottom action row. Cancelar only invokes the caller's callback. Salvar calls
 * the view model's salvar directly and reads salvando from the shared state, so it changes its
 * label and disables itself while a save runs.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.theme.AppSpacing

@Composable
fun InsumoFormActions(
    state: State<InsumoFormUiState>,
    onCancelar: () -> Unit,
    viewModel: InsumoFormViewModel,
) {
    Row(
        Modifier.fillMaxWidth().padding(AppSpacing.lg),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalAlignment = Alignment.Top,
    ) {
        OutlineButton("Cancelar", onCancelar, Modifier.weight(1f))
        // Weights 1 and 1.4 split the width left after spacing as 1/2.4 and 1.4/2.4, about 42% and
        // 58%.
        PrimaryButton(
            if (state.value.salvando) "Salvando..." else "Salvar",
            viewModel::salvar,
            Modifier.weight(1.4f),
            enabled = !state.value.salvando,
        )
    }
}
