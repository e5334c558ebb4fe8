/*
 * Builds the dashboard screen state for the current day from the sales summary, the top-selling
 * product, the client list and the sync status, then adds the store name and logo from
 * configuration. The result is shared as a StateFlow that starts with a default DashboardUiState
 * and stops five seconds after its last subscriber leaves. A manual sync only reaches the screen
 * through the sync status flow.
 */
package br.com.zenleno.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.zenleno.app.core.util.DateRange
import br.com.zenleno.app.core.util.dateRangeFor
import br.com.zenleno.app.core.util.formatDateBR
import br.com.zenleno.app.data.repository.ClienteRepository
import br.com.zenleno.app.data.repository.ConfiguracaoRepository
import br.com.zenleno.app.data.repository.RelatorioRepository
import br.com.zenleno.app.data.repository.SyncRepository
import br.com.zenleno.app.domain.model.PeriodoRelatorio

import java.util.Calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val relatorioRepository: RelatorioRepository,
    private val clienteRepository: ClienteRepository,
    private val syncRepository: SyncRepository,
    private val configuracaoRepository: ConfiguracaoRepository,
) : ViewModel() {

    /**
     * Computed once at construction, so every count uses the day on which this ViewModel was
     * created.
     */
    private val hoje: DateRange = dateRangeFor(PeriodoRelatorio.HOJE)

    /**
     * Nothing is emitted until all four sources have produced a value. New clients are counted
     * with an end-exclusive range, so a createdAt equal to hoje.fim is left out.
     */
    private val estadoBase: Flow<DashboardUiState> = combine(
        relatorioRepository.resumo(hoje),
        relatorioRepository.produtosMaisVendidos(hoje, 1),
        clienteRepository.listAll(),
        syncRepository.status,
    ) { resumo, maisVendidos, clientes, sync ->
        DashboardUiState(
            saudacao = saudacaoPorHorario(),
            dataLabel = formatDateBR(System.currentTimeMillis()),
            totalVendidoHoje = resumo.receitaTotal,
            vendasHoje = resumo.quantidadeVendas,
            ticketMedioHoje = resumo.ticketMedio,
            clientesAtendidosHoje = resumo.clientesAtendidos,
            novosClientesHoje = clientes.count { it.createdAt in hoje.inicio until hoje.fim },
            produtoMaisVendidoNome = maisVendidos.firstOrNull()?.produtoNome,
            produtoMaisVendidoQtd = maisVendidos.firstOrNull()?.quantidadeTotal ?: 0,
            syncStatus = sync,
        )
    }

    val uiState: StateFlow<DashboardUiState> = combine(
        estadoBase,
        configuracaoRepository.configuracao,
    ) { estado, cfg ->
        estado.copy(nomeLoja = cfg.nomeLoja, logoPath = cfg.logoPath)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        initialValue = DashboardUiState(),
    )

    fun sincronizarAgora() {
        // Runs in viewModelScope, so the sync is cancelled when the ViewModel is cleared.
        viewModelScope.launch { syncRepository.sincronizarAgora() }
    }

    private fun saudacaoPorHorario(): String {
        // Uses the device's default time zone. For example, 17:59 gives hour 17 and "Boa tarde",
        // while 18:00 gives "Boa noite".
        val hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val saudacao = when {
            hora < 12 -> "Bom dia"
            hora < 18 -> "Boa tarde"
            else -> "Boa noite"
        }
        return "$saudacao!"
    }
}
