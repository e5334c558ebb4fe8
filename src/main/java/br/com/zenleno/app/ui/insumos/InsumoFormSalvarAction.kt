/*
 * Wraps the form's save action as a no-argument function calling salvar.
 */
package br.com.zenleno.app.ui.insumos

private class InsumoFormSalvarAction(
    private val viewModel: InsumoFormViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.salvar()
    }
}
