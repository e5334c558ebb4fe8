/*
 * Holds one quantidade linking a produto_id to an insumo_id, plus sync metadata, for remote
 * exchange.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Property names become the JSON keys as written, so renaming one changes the wire format.
 */
@Serializable
data class ProdutoInsumoRemoteDto(
    val id: String,
    val produto_id: String,
    val insumo_id: String,
    val quantidade: Double,
    
    // Metadados
    val device_id: String,
    val loja_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: String? = null,
    val last_synced_at: String? = null
)
