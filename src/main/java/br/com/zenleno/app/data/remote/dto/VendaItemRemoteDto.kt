/*
 * Carries one sale line item as a serializable record whose snake_case property names are its
 * field names on the wire, plus sync timestamps.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, fields that have defaults may be absent from input, so produto_id,
 * custo_unitario, deleted_at and last_synced_at then take those defaults.
 */
@Serializable
data class VendaItemRemoteDto(
    val id: String,
    val venda_id: String,
    val produto_id: String? = null,
    val produto_nome: String,
    val quantidade: Int,
    val preco_unitario: Double,
    val custo_unitario: Double = 0.0,
    val subtotal: Double,
    val device_id: String,
    val loja_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: String? = null,
    val last_synced_at: String? = null
)
