/*
 * Serializable client record whose property names double as wire keys; timestamps stay strings,
 * and missing deleted_at or last_synced_at decode as null.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ClienteRemoteDto(
    val id: String,
    val nome: String,
    val celular: String,
    val device_id: String,
    val loja_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: String? = null,
    val last_synced_at: String? = null
)
