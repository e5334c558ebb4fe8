package br.com.zenleno.app.data.local.dao

/**
 * Linha projetada de resumo de uma venda, com o nome do comprador e a
 * quantidade de itens.
 */
data class VendaResumoRow(
    val uuid: String,
    val createdAt: Long,
    val clienteNome: String,
    val valorTotal: Double,
    val quantidadeItens: Int
)
