/*
 * Serializable payload of four required strings, encoded under these exact snake_case property
 * names.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ConviteInsertDto(
    val id: String,
    val loja_id: String,
    val codigo: String,
    val criado_por: String
)
