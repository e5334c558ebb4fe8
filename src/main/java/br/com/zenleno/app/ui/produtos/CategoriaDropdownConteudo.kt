/*
 * Renders one dropdown menu item per category in ProdutoFormViewModel.categoriasDisponiveis.
 * Clicking an item passes its text to onSelecionar and then closes the menu by setting the shared
 * expanded state to false.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Conteúdo do dropdown de categoria.
 */
class CategoriaDropdownConteudo(
    private val onSelecionar: (String) -> Unit,
    private val expanded: androidx.compose.runtime.MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The list is read through the class itself rather than an instance, so it does not depend
        // on any view-model.
        br.com.zenleno.app.ui.produtos.ProdutoFormViewModel.categoriasDisponiveis.forEach { categoria ->
            DropdownMenuItem(
                text = { Text(text = categoria, style = br.com.zenleno.app.ui.theme.AppTypography.body) },
                onClick = {
                    onSelecionar(categoria)
                    expanded.value = false
                }
            )
        }
    }
}
