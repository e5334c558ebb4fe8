/*
 * Composable callable that draws Material 3's exposed-dropdown trailing arrow. It reads
 * expanded.value during composition, so the icon recomposes and follows the menu's open or closed
 * state whenever the shared flag changes.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
class CategoriaInsumoDropdownTrailingIcon(
            private val expanded: MutableState<Boolean>
        ) {
            @Composable
    operator fun invoke() {ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)}
        }
