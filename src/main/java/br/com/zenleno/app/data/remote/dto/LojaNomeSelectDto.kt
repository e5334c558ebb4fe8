/*
 * Holds a required nome and an optional logo_url for kotlinx.serialization, where a missing
 * logo_url decodes as null.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LojaNomeSelectDto(
    val nome: String,
    val logo_url: String? = null,
)
