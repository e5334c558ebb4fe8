package br.com.zenleno.app.data.local.dao

/**
 * Linha projetada do histórico do comprador: uma venda com o resumo de itens
 * agregado em `GROUP_CONCAT`.
 */
data class VendaHistoricoRow(
    val uuid: String,
    val createdAt: Long,
    val valorTotal: Double,
    val itensResumo: String?
)
