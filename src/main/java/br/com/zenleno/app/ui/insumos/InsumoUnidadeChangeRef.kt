/*
 * Adapter that passes each chosen unit string to the view model's onUnidadeChange.
 */
package br.com.zenleno.app.ui.insumos

class InsumoUnidadeChangeRef(private val viewModel: InsumoFormViewModel) : (String) -> Unit {
            override fun invoke(unidade: String) { viewModel.onUnidadeChange(unidade) }
        }
