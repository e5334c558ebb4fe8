/*
 * Serializable request body holding one plano string, encoded under the key plano.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CriarCheckoutRequestDto(
    val plano: String
)
