/*
 * Plain serializable record whose snake_case property names become the JSON keys when it is
 * encoded or decoded with kotlinx.serialization.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only deleted_at and last_synced_at have defaults, so input may omit them; decoding fails if any
 * other field is missing.
 */
@Serializable
data class ResgateFidelidadeRemoteDto(
    val id: String,
    val cliente_id: String,
    val pontos: Int,
    val descricao: String,
    val data: String,
    val device_id: String,
    val loja_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: String? = null,
    val last_synced_at: String? = null
)
