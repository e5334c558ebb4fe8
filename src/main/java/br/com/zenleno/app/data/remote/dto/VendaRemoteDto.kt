/*
 * Holds one sale record whose snake_case property names are used directly as the serialized keys.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * On decoding, properties with defaults may be absent from the input, but every other property
 * must be present.
 */
@Serializable
data class VendaRemoteDto(
    val id: String,
    val cliente_id: String? = null,
    val valor_total: Double,
    val forma_pagamento: String = "Dinheiro",
    val observacao: String? = null,
    val device_id: String,
    val loja_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: String? = null,
    val last_synced_at: String? = null
)
