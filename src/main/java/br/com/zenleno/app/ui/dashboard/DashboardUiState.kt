package br.com.zenleno.app.ui.dashboard

import br.com.zenleno.app.data.repository.StatusSincronizacao
import br.com.zenleno.app.domain.model.SyncChipState

/**
 * Defaults show an empty day: zero sales, no best seller (null name, quantity 0), a SINCRONIZADO
 * chip with zero pending, and "ZenleNo" as the store name.
 */
data class DashboardUiState(
    val saudacao: String = "Olá!",
    val dataLabel: String = "",
    val totalVendidoHoje: Double = 0.0,
    val vendasHoje: Int = 0,
    val ticketMedioHoje: Double = 0.0,
    val clientesAtendidosHoje: Int = 0,
    val novosClientesHoje: Int = 0,
    val produtoMaisVendidoNome: String? = null,
    val produtoMaisVendidoQtd: Int = 0,
    val syncStatus: StatusSincronizacao = StatusSincronizacao(SyncChipState.SINCRONIZADO, 0, "Tudo salvo no aparelho."),
    val ultimoBackupLabel: String = "ainda não sincronizado",
    val nomeLoja: String = "ZenleNo",
    val logoPath: String? = null,
)
