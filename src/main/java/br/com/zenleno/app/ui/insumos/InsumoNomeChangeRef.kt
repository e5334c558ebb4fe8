/*
 * Adapter that passes each edited name text to the view model's onNomeChange.
 */
package br.com.zenleno.app.ui.insumos

class InsumoNomeChangeRef(private val viewModel: InsumoFormViewModel) : (String) -> Unit {
            override fun invoke(nome: String) { viewModel.onNomeChange(nome) }
        }
