/*
 * Composable form row that feeds UltimaCompraCard values read from the UI state: the last
 * purchase's quantity and value, the current unit cost and the unit of measure. The card's
 * register-purchase action is wired to the view model's abrirRegistrarCompra through
 * InsumoAbrirCompraRef.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class InsumoUltimaCompraItem(
                private val viewModel: InsumoFormViewModel,
                private val state: State<InsumoFormUiState>
            ) {
                @Composable
    operator fun invoke() {
                    UltimaCompraCard(
                        quantidade = state.value.ultimaCompraQuantidade,
                        valor = state.value.ultimaCompraValor,
                        custoUnitario = state.value.custoUnitarioAtual,
                        unidadeMedida = state.value.unidadeMedida,
                        onRegistrarCompra = InsumoAbrirCompraRef(viewModel)
                    )
                }
            }
