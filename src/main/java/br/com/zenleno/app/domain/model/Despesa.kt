/*
 * Immutable record with no defaults; each field must be passed, and only observacao accepts null.
 */
package br.com.zenleno.app.domain.model

data class Despesa(
    val uuid: String,
    val descricao: String,
    val categoria: String,
    val valor: Double,
    val data: Long,
    val observacao: String?,
    val createdAt: Long,
    val updatedAt: Long
)
