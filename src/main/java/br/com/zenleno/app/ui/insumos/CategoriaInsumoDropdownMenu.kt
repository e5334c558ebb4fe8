/*
 * Builds the category dropdown's entries, one DropdownMenuItem per name in
 * InsumoFormViewModel.categoriasDisponiveis, in that list's order. Each entry draws its label with
 * CategoriaInsumoDropdownItemText. On click, each entry runs a remembered
 * CategoriaInsumoDropdownItemSelect, which reports the category and then writes false to the
 * expanded state the caller passed in.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class CategoriaInsumoDropdownMenu(
        private val onSelecionar: (String) -> Unit,
        private val expanded: MutableState<Boolean>
    ) {
        @Composable
    operator fun invoke() {
            // When categoriasDisponiveis is empty, no items are emitted and the menu opens with
            // nothing in it.
            for (categoria in InsumoFormViewModel.categoriasDisponiveis) {
                DropdownMenuItem(
                    text = { CategoriaInsumoDropdownItemText(categoria)() },
                    // the click handler is kept across recompositions while callback and category stay the same
                    onClick = remember(onSelecionar, categoria) {
                        CategoriaInsumoDropdownItemSelect(onSelecionar, categoria, expanded)
                    }
                )
            }
        }
    }
