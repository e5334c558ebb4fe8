/*
 * Serializable remote record of one supply item with cost, purchase, stock, ownership and
 * timestamp fields.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Snake_case names are the JSON keys; defaulted properties may be missing from decoded input.
 */
@Serializable
data class InsumoRemoteDto(
    val id: String,
    val nome: String,
    val unidade_medida: String,
    val custo_unitario: Double,
    val quantidade_compra: Double = 0.0,
    val valor_compra: Double = 0.0,
    val estoque: Double,
    val categoria: String = "Outros",
    val device_id: String,
    val loja_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: String? = null,
    val last_synced_at: String? = null
)
