package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Corpo de erro do PostgREST; só a mensagem é lida.
 */
@Serializable
data class RpcErrorDto(
    val message: String? = null
)
