/*
 * Renders one dropdown entry per category in DespesaFormViewModel.categoriasDisponiveis; a click
 * hands that category to onSelecionar, then closes the menu through the shared expanded state.
 */
package br.com.zenleno.app.ui.despesas

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import br.com.zenleno.app.ui.theme.AppTypography

/**
 * Items of the category dropdown menu.
 */
internal class CategoriaDespesaMenu(
    private val onSelecionar: (String) -> Unit,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Entries keep the list's order; an empty list yields no items.
        DespesaFormViewModel.categoriasDisponiveis.forEach { cat ->
            DropdownMenuItem(
                text = { Text(text = cat, style = AppTypography.body) },
                onClick = { onSelecionar(cat); expanded.value = false },
            )
        }
    }
}
