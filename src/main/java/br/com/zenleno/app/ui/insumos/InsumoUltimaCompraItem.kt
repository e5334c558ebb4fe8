package br.com.zenleno.app.ui.insumos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class InsumoUltimaCompraItem(
                private val viewModel: InsumoFormViewModel,
                private val state: State<InsumoFormUiState>
            ) : @Composable LazyItemScope.() -> Unit {
                @Composable
    override fun LazyItemScope.invoke() {
                    // All five values are read from state during composition, so the card
                    // recomposes when any of them changes; the unit is passed so quantity and cost
                    // show with it.
                    UltimaCompraCard(
                        ultimaCompraQuantidade = state.value.ultimaCompraQuantidade,
                        ultimaCompraValor = state.value.ultimaCompraValor,
                        custoUnitarioAtual = state.value.custoUnitarioAtual,
                        unidadeMedida = state.value.unidadeMedida,
                        onComprarClick = InsumoAbrirCompraRef(viewModel)
                    )
                }
            }
