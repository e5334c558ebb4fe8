/*
 * Immutable expenses screen state, whose defaults mean the monthly period is still loading, with
 * no expenses and a zero total.
 */
package br.com.zenleno.app.ui.despesas

import br.com.zenleno.app.domain.model.Despesa
import br.com.zenleno.app.domain.model.PeriodoRelatorio

data class DespesasUiState(
    val periodo: PeriodoRelatorio = PeriodoRelatorio.MES,
    val despesas: List<Despesa> = emptyList(),
    val total: Double = 0.0,
    val carregando: Boolean = true
)
