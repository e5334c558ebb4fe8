/*
 * Connects ProdutoFormViewModel to the FichaTecnicaSecao composable. It reads the form state and
 * the technical-sheet state, and passes the section's callbacks straight to view-model methods as
 * method references.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.runtime.Composable

/**
 * Seção de ficha técnica
 */
class FichaTecnicaItem(
    private val viewModel: ProdutoFormViewModel,
    private val state: androidx.compose.runtime.State<ProdutoFormUiState>,
    private val fichaTecnica: androidx.compose.runtime.State<FichaTecnicaUiState>
) {
    @Composable
    operator fun invoke() {
        // Reading state.value and fichaTecnica.value inside this composable makes Compose
        // recompose the section whenever either state changes.
        FichaTecnicaSecao(
            isEdicao = state.value.isEdicao,
            itens = fichaTecnica.value.itens,
            insumosDisponiveis = fichaTecnica.value.insumosDisponiveis,
            rendimentoRaw = state.value.rendimentoRaw,
            outrosCustosRaw = state.value.outrosCustosRaw,
            onAdicionar = viewModel::adicionarInsumoNaFicha,
            onRemover = viewModel::removerInsumoDaFicha,
            onRendimentoChange = viewModel::onRendimentoChange,
            onOutrosCustosChange = viewModel::onOutrosCustosChange
        )
    }
}
