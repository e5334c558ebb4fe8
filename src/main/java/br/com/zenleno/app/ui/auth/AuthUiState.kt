/*
 * Holds the login form's input, progress and outcome, and derives whether it may be submitted.
 */
package br.com.zenleno.app.ui.auth

data class AuthUiState(
    val email: String = "",
    val senha: String = "",
    val carregando: Boolean = false,
    val erro: String? = null,
    val sucesso: Boolean = false,
) {
    /**
     * Example: a five-character senha keeps this false even with an email filled in.
     */
    val podeEnviar: Boolean
        get() = email.isNotBlank() && senha.length >= 6 && !carregando
}
