/*
 * Shows the product form's action row, with cancel handled by the caller's callback and save sent
 * to the view model's salvar. Passing the State holder lets the save button follow salvando as it
 * changes.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.theme.AppSpacing

@Composable
fun ProdutoFormActions(onCancelar: () -> Unit, viewModel: ProdutoFormViewModel, state: State<ProdutoFormUiState>) {
    Row(
        Modifier.fillMaxWidth().padding(AppSpacing.lg),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalAlignment = Alignment.Top,
    ) {
        // The weights 1 and 1.4 split the width left after the md gap, so cancel gets 1/2.4 (about
        // 42%) and save gets 1.4/2.4 (about 58%).
        OutlineButton("Cancelar", onCancelar, Modifier.weight(1f))
        // Saving is disabled while a save is already in progress
        PrimaryButton("Salvar produto", viewModel::salvar, Modifier.weight(1.4f), Icons.Filled.Save, enabled = !state.value.salvando)
    }
}
