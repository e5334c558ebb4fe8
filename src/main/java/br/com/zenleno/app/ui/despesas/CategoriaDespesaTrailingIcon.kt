/*
 * Draws the Material 3 dropdown arrow, pointing by the shared expanded flag.
 */
package br.com.zenleno.app.ui.despesas

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Open/closed arrow of the category dropdown.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class CategoriaDespesaTrailingIcon(
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Reading expanded.value during composition makes the icon recompose whenever the menu
        // opens or closes.
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
    }
}
