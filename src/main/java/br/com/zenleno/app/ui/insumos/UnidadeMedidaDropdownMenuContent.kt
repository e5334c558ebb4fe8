/*
 * Fills an open dropdown with one item for each entry in the view model's unidadesDisponiveis
 * list, kept in list order.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import br.com.zenleno.app.ui.theme.AppTypography

@Composable
fun ColumnScope.UnidadeMedidaDropdownMenuContent(
    onSelecionar: (String) -> Unit,
    expanded: MutableState<Boolean>,
) {
    // Each click passes the chosen unit to onSelecionar, then sets expanded to false so the menu
    // closes.
    InsumoFormViewModel.unidadesDisponiveis.forEach { unidade ->
        DropdownMenuItem(
            text = { Text(unidade, style = AppTypography.body) },
            onClick = {
                onSelecionar(unidade)
                expanded.value = false
            },
        )
    }
}
