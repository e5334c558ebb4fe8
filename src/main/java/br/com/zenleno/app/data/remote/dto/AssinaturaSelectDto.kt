/*
 * Missing plano or current_period_end decode as null; status and trial_ends_at are required and
 * kept as raw strings.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AssinaturaSelectDto(
    val status: String,
    val plano: String? = null,
    val trial_ends_at: String,
    val current_period_end: String? = null
)
