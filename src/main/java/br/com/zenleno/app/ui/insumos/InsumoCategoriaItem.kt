/*
 * Composable form row that shows CategoriaInsumoDropdown with the categoria currently held in the
 * UI state. It routes each selection back to the view model through a new
 * InsumoCategoriaChangeRef.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class InsumoCategoriaItem(
                private val viewModel: InsumoFormViewModel,
                private val state: State<InsumoFormUiState>
            ) {
                @Composable
    operator fun invoke() {
                    CategoriaInsumoDropdown(
                        selecionada = state.value.categoria,
                        onSelecionar = InsumoCategoriaChangeRef(viewModel)
                    )
                }
            }
