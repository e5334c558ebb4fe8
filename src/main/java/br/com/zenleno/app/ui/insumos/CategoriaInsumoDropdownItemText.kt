/*
 * Composable callable that draws one category name as a Text in AppTypography.body.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import br.com.zenleno.app.ui.theme.AppTypography

class CategoriaInsumoDropdownItemText(private val categoria: String) {
                    @Composable
    operator fun invoke() {Text(text = categoria, style = AppTypography.body)}
                }
