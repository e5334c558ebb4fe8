/*
 * Adapter that hands each selected category string to the view model's onCategoriaChange.
 */
package br.com.zenleno.app.ui.insumos

class InsumoCategoriaChangeRef(private val viewModel: InsumoFormViewModel) : (String) -> Unit {
                override fun invoke(categoria: String) { viewModel.onCategoriaChange(categoria) }
            }
