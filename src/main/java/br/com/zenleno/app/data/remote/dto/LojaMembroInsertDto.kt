/*
 * Serializable payload linking user_id to loja_id; papel defaults to "owner" when the caller omits
 * it.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LojaMembroInsertDto(val id: String, val loja_id: String, val user_id: String, val papel: String = "owner")
