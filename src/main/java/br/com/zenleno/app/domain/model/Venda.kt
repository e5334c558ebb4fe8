/*
 * Immutable sale record where client fields may be null, formaPagamento defaults to "Dinheiro" and
 * itens to an empty list.
 */
package br.com.zenleno.app.domain.model

data class Venda(
    val uuid: String,
    val clienteUuid: String?,
    val clienteNome: String?,
    val valorTotal: Double,
    val formaPagamento: String = "Dinheiro",
    val observacao: String?,
    val createdAt: Long,
    val itens: List<VendaItem> = emptyList()
)
