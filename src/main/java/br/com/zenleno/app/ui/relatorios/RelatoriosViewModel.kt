/*
 * Supplies the reports screen state for the chosen period. Each value of the private period flow
 * is turned into a date range, and four repository flows are combined into one state: the summary,
 * the top 5 products, the top 5 customers and up to 20 sales. flatMapLatest cancels the previous
 * combination when the period changes. stateIn keeps the result shared for 5 seconds after the
 * last collector leaves and starts from a default RelatoriosUiState.
 */
package br.com.zenleno.app.ui.relatorios

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.zenleno.app.core.util.dateRangeFor
import br.com.zenleno.app.data.repository.RelatorioRepository
import br.com.zenleno.app.domain.model.PeriodoRelatorio

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

class RelatoriosViewModel(
    private val relatorioRepository: RelatorioRepository,
) : ViewModel() {

    /**
     * Starts at HOJE, and a StateFlow ignores assignments equal to its current value, so choosing
     * the same period again does not restart the queries.
     */
    private val periodo = MutableStateFlow(PeriodoRelatorio.HOJE)

    @OptIn(ExperimentalCoroutinesApi::class)
    val uiState: StateFlow<RelatoriosUiState> = periodo
        .flatMapLatest { p ->
            val range = dateRangeFor(p)
            // combine emits only after all four flows have emitted once, so until then collectors
            // see the initial default state; later emissions from any of them rebuild the whole
            // state.
            combine(
                relatorioRepository.resumo(range),
                relatorioRepository.produtosMaisVendidos(range, 5),
                relatorioRepository.clientesQueMaisCompraram(range, 5),
                relatorioRepository.vendasDoPeriodo(range, 20),
            ) { resumo, maisVendidos, maisCompraram, vendas ->
                RelatoriosUiState(
                    periodo = p,
                    resumo = resumo,
                    produtosMaisVendidos = maisVendidos,
                    clientesQueMaisCompraram = maisCompraram,
                    vendasDoPeriodo = vendas,
                    carregando = false,
                )
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), RelatoriosUiState())

    /**
     * Writing the period is the only input that changes the queries.
     */
    fun onPeriodoSelected(value: PeriodoRelatorio) { periodo.value = value }
}
