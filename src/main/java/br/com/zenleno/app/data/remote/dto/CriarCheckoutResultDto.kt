/*
 * Serializable result with one init_point string; decoding fails if that key is absent.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CriarCheckoutResultDto(
    val init_point: String
)
