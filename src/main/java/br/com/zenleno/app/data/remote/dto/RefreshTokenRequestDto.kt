/*
 * Serializable payload holding a single refresh_token string, whose field name becomes its JSON
 * key.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenRequestDto(
    val refresh_token: String
)
