/*
 * Composable form row that shows UnidadeMedidaDropdown with the current unidadeMedida and
 * erroUnidade from the UI state. It sends each selection to the view model through
 * InsumoUnidadeChangeRef.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class InsumoUnidadeItem(
        private val viewModel: InsumoFormViewModel,
        private val state: State<InsumoFormUiState>
    ) {
        @Composable
    operator fun invoke() {
            UnidadeMedidaDropdown(
                selecionada = state.value.unidadeMedida,
                onSelecionar = InsumoUnidadeChangeRef(viewModel),
                errorMessage = state.value.erroUnidade
            )
        }
    }
