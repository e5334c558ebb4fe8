/*
 * Product record with pricing, stock, ownership ids and timestamps, serialized by
 * kotlinx.serialization using the snake_case property names as keys.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from input when decoding; timestamps stay unparsed
 * strings.
 */
@Serializable
data class ProdutoRemoteDto(
    val id: String,
    val nome: String,
    val categoria: String,
    val preco: Double,
    val custo: Double = 0.0,
    val rendimento: Double = 1.0,
    val outros_custos: Double = 0.0,
    val descricao: String? = null,
    val foto_url: String? = null,
    val ativo: Boolean,
    val estoque: Int = 0,
    val device_id: String,
    val loja_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: String? = null,
    val last_synced_at: String? = null
)
