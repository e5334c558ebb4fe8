/*
 * Holds the client form's screen state: the fields being edited, per-field errors and load/save
 * flags; a set UUID means edit mode.
 */
package br.com.zenleno.app.ui.clientes

data class ClienteFormUiState(
    val clienteUuid: String? = null,
    val nome: String = "",
    val celular: String = "",
    val erroNome: String? = null,
    val erroCelular: String? = null,
    val erroGeral: String? = null,
    val salvando: Boolean = false,
    val salvoComSucesso: Boolean = false,
    val carregando: Boolean = true,
) {
    val isEdicao: Boolean get() = clienteUuid != null
}
