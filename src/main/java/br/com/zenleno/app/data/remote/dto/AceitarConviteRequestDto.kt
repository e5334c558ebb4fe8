/*
 * Serializable body with one field, whose name p_codigo becomes the serialized key unchanged.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AceitarConviteRequestDto(
    val p_codigo: String
)
