/*
 * Callable that forwards a click to the view model's abrirRegistrarCompra.
 */
package br.com.zenleno.app.ui.insumos

class InsumoAbrirCompraRef(private val viewModel: InsumoFormViewModel) : () -> Unit {
                    override fun invoke() { viewModel.abrirRegistrarCompra() }
                }
