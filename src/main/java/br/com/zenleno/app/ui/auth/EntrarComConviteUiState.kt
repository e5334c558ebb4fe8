/*
 * Immutable invite-code form state; submission is allowed only for a non-blank code while no
 * request is running.
 */
package br.com.zenleno.app.ui.auth

data class EntrarComConviteUiState(
    val codigo: String = "",
    val carregando: Boolean = false,
    val erro: String? = null,
    val sucesso: Boolean = false,
) {
    val podeEnviar: Boolean get() = codigo.isNotBlank() && !carregando
}
