/*
 * Immutable product record with price, costs, yield, stock, photo references and timestamps.
 */
package br.com.zenleno.app.domain.model

data class Produto(
    val uuid: String,
    val nome: String,
    val categoria: String,
    val preco: Double,
    val custo: Double = 0.0,
    val rendimento: Double = 1.0,
    val outrosCustos: Double = 0.0,
    val descricao: String?,
    val fotoPath: String?,
    val fotoUrl: String?,
    val ativo: Boolean,
    val estoque: Int = 0,
    val createdAt: Long,
    val updatedAt: Long,
)
