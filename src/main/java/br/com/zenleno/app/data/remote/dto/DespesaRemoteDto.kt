/*
 * A flat record that kotlinx.serialization encodes and decodes, each property name used unchanged
 * as its key.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only the nullable fields may be missing from input, decoding as null; any other missing field
 * makes decoding fail.
 */
@Serializable
data class DespesaRemoteDto(
    val id: String,
    val descricao: String,
    val categoria: String,
    val valor: Double,
    val data: String,
    val observacao: String? = null,
    val device_id: String,
    val loja_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: String? = null,
    val last_synced_at: String? = null,
)
