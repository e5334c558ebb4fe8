package br.com.zenleno.app.ui.produtos

import androidx.compose.runtime.Composable

/**
 * Seção de ficha técnica
 */
class FichaTecnicaItem(
    private val viewModel: ProdutoFormViewModel,
    private val state: androidx.compose.runtime.State<ProdutoFormUiState>,
    private val fichaTecnica: androidx.compose.runtime.State<FichaTecnicaUiState>
) : @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: androidx.compose.foundation.lazy.LazyItemScope) {
        // The form fields (isEdicao, rendimentoRaw, outrosCustosRaw) come from state, and the
        // items and available insumos come from fichaTecnica. Reading both .value here recomposes
        // the section when either changes.
        FichaTecnicaSecao(
            isEdicao = state.value.isEdicao,
            itens = fichaTecnica.value.itens,
            insumosDisponiveis = fichaTecnica.value.insumosDisponiveis,
            rendimento = state.value.rendimentoRaw,
            outrosCustos = state.value.outrosCustosRaw,
            onAdicionarInsumo = viewModel::adicionarInsumoNaFicha,
            onRemoverInsumo = viewModel::removerInsumoDaFicha,
            onRendimentoChange = viewModel::onRendimentoChange,
            onOutrosCustosChange = viewModel::onOutrosCustosChange
        )
    }
}
