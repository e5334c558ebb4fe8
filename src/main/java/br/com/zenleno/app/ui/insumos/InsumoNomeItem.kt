/*
 * Composable form row for the supply name: an AppTextField bound to state.value.nome that sends
 * every edit to the view model via InsumoNomeChangeRef. It shows erroNome as its error message.
 * Because both values are read through state.value here, the field recomposes when the UI state
 * changes.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import br.com.zenleno.app.ui.components.AppTextField

class InsumoNomeItem(
        private val viewModel: InsumoFormViewModel,
        private val state: State<InsumoFormUiState>
    ) {
        @Composable
    operator fun invoke() {
            AppTextField(
                value = state.value.nome,
                onValueChange = InsumoNomeChangeRef(viewModel),
                label = "Nome do insumo *",
                placeholder = "Ex.: Chocolate em pó",
                errorMessage = state.value.erroNome
            )
        }
    }
