/*
 * Holds app settings as an immutable value; every field has a default, so Configuracao() alone
 * builds a full starting configuration.
 */
package br.com.zenleno.app.domain.model

data class Configuracao(
    val nomeLoja: String = "Minha Loja",
    val slogan: String = "",
    val deviceId: String = "",
    val syncEnabled: Boolean = false,
    val lastFullSyncAt: Long? = null,
    val logoPath: String? = null,
    val logoUrl: String? = null,
    /**
     * Tema de cor do app.
     */
    val temaCor: String = "AZUL"
)
