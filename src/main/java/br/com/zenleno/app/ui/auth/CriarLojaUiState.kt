/*
 * Holds store-creation form state; submitting needs a non-blank name and no request in progress.
 */
package br.com.zenleno.app.ui.auth

data class CriarLojaUiState(
    val nomeLoja: String = "",
    val carregando: Boolean = false,
    val erro: String? = null,
    val sucesso: Boolean = false,
) {
    val podeEnviar: Boolean
        get() = nomeLoja.isNotBlank() && !carregando
}
