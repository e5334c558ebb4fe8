/*
 * Maps the selected report period to screen state: each period becomes a date range whose
 * expense-list and total flows are combined. onPeriodoSelected drives the period, and uiState
 * shares the result in viewModelScope.
 */
package br.com.zenleno.app.ui.despesas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.zenleno.app.core.util.dateRangeFor
import br.com.zenleno.app.data.repository.DespesaRepository
import br.com.zenleno.app.domain.model.PeriodoRelatorio

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

class DespesasViewModel(private val despesaRepository: DespesaRepository) : ViewModel() {

    private val periodo = MutableStateFlow(PeriodoRelatorio.MES)

    /**
     * flatMapLatest cancels the previous period's queries when the period changes, and
     * WhileSubscribed(5_000) stops the upstream 5 seconds after the last collector leaves.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val uiState: StateFlow<DespesasUiState> =
        periodo.flatMapLatest { p ->
            val range = dateRangeFor(p)
            // combine emits only once both flows have emitted, so carregando stays true until the
            // list and the total have both arrived.
            combine(
                despesaRepository.listPeriodo(range),
                despesaRepository.totalPeriodo(range)
            ) { despesas, total ->
                DespesasUiState(periodo = p, despesas = despesas, total = total, carregando = false)
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = DespesasUiState()
        )

    fun onPeriodoSelected(value: PeriodoRelatorio) {
        periodo.value = value
    }
}
