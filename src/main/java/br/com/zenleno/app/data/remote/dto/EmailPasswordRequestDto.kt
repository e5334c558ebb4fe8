/*
 * Holds an email and password pair that kotlinx.serialization can encode and decode.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Serialized keys default to the property names, email and password.
 */
@Serializable
data class EmailPasswordRequestDto(val email: String, val password: String)
