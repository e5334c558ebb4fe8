/*
 * Immutable record keyed by a uuid string, with no defaults or nullable fields, so every value
 * must be supplied.
 */
package br.com.zenleno.app.domain.model

data class Insumo(
    val uuid: String,
    val nome: String,
    val unidadeMedida: String,
    val custoUnitario: Double,
    val quantidadeCompra: Double,
    val valorCompra: Double,
    val estoque: Double,
    val categoria: String,
    val createdAt: Long,
    val updatedAt: Long
)
