/*
 * Immutable session data with tokens and expiry, where lojaId defaults to null when omitted.
 */
package br.com.zenleno.app.domain.model

data class Sessao(
    val userId: String,
    val email: String,
    val accessToken: String,
    val refreshToken: String,
    val expiresAt: Long,
    val lojaId: String? = null
)
