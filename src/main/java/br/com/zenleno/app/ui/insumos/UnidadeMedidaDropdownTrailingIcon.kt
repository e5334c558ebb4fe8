/*
 * Draws the standard Material 3 dropdown arrow, which turns to match the current expanded value.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The opt-in is required because ExposedDropdownMenuDefaults is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UnidadeMedidaDropdownTrailingIcon(expanded: MutableState<Boolean>) {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
}
