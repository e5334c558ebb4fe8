/*
 * Serializable user record: id is required, and a missing email decodes as null.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthUserDto(
    val id: String,
    val email: String? = null
)
