/*
 * Immutable screen state for this step; each change is a copy() with new fields, and the defaults
 * give the empty, idle start.
 */
package br.com.zenleno.app.ui.vendas

import br.com.zenleno.app.domain.model.Cliente

data class ClienteEtapaUiState(
    val celularInput: String = "",
    val buscando: Boolean = false,
    val buscou: Boolean = false,
    val clienteEncontrado: Cliente? = null,
    val novoNome: String = "",
    val erroNovoNome: String? = null,
    val cadastrando: Boolean = false,
)
