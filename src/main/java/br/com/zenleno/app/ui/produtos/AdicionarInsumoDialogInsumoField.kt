/*
 * Draws the ingredient picker inside an exposed dropdown box: a read-only text field shows the
 * chosen Insumo's name, and a menu lists each available Insumo with its unit. The field and the
 * menu share the expanded state with the caller, and picking an item writes insumoSelecionado and
 * closes the menu. It must be invoked with the enclosing box's ExposedDropdownMenuBoxScope,
 * because both the anchor and the menu depend on it.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import br.com.zenleno.app.domain.model.Insumo

@OptIn(ExperimentalMaterial3Api::class)
class AdicionarInsumoDialogInsumoField(
    private val insumoSelecionado: MutableState<Insumo?>,
    private val expanded: MutableState<Boolean>,
    private val insumosDisponiveis: List<Insumo>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // The field is empty when nothing is selected, and typing is ignored, so the value changes
        // only through the menu.
        OutlinedTextField(
            value = insumoSelecionado.value?.nome ?: "",
            onValueChange = { },
            readOnly = true,
            label = { Text("Insumo") },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(
                    expanded = expanded.value,
                )
            },
            modifier =
                with(scope) { Modifier.menuAnchor() }
                    .fillMaxWidth(),
        )
        scope.ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
        ) {
            for (insumo in insumosDisponiveis) {
                DropdownMenuItem(
                    text = {
                        Text(
                            "${insumo.nome} (${insumo.unidadeMedida})",
                        )
                    },
                    onClick = {
                        insumoSelecionado.value = insumo
                        expanded.value = false
                    },
                )
            }
        }
    }
}
