/*
 * Decodes an auth error body; every field defaults to null, so a missing key still decodes.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class AuthErrorDto(
    val error: String? = null,
    val error_description: String? = null,
    val msg: String? = null,
    val error_code: String? = null,
)
