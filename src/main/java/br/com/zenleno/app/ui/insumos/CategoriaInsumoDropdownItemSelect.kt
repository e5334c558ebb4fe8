/*
 * Click handler for one category entry: it passes that category to the selection callback first,
 * then collapses the dropdown by setting the shared expanded flag to false.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.runtime.MutableState

class CategoriaInsumoDropdownItemSelect(
                    private val onSelecionar: (String) -> Unit,
                    private val categoria: String,
                    private val expanded: MutableState<Boolean>
                ) : () -> Unit {
                    override fun invoke() { onSelecionar(categoria); expanded.value = false }
                }
