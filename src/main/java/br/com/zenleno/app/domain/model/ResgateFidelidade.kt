/*
 * Plain immutable record tying a point count and description to a client uuid, with three Long
 * timestamps.
 */
package br.com.zenleno.app.domain.model

data class ResgateFidelidade(
    val uuid: String,
    val clienteUuid: String,
    val pontos: Int,
    val descricao: String,
    val data: Long,
    val createdAt: Long,
    val updatedAt: Long
)
