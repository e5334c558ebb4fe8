/*
 * Decodes a successful auth response; no field has a default, so decoding fails if any key is
 * missing.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class AuthResultDto(
    val access_token: String,
    val refresh_token: String,
    val expires_in: Long,
    val user: AuthUserDto,
)
