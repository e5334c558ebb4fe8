/*
 * Composable that draws the standard dropdown arrow for the category field, reading the shared
 * expanded state so the icon flips when the menu opens or closes.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
class CategoriaDropdownTrailingIcon(
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = expanded.value,
        )
    }
}
