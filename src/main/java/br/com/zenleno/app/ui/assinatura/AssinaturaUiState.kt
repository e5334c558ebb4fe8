package br.com.zenleno.app.ui.assinatura

import br.com.zenleno.app.domain.model.Assinatura

/**
 * carregando starts true so the screen shows loading until the first combined emission arrives.
 */
data class AssinaturaUiState(
    val assinatura: Assinatura = Assinatura(),
    val produtosCadastrados: Int = 0,
    val carregando: Boolean = true,
    /** Criação do checkout da assinatura em andamento. */
    val assinando: Boolean = false,
    val erro: String? = null,
    /** URL do checkout a abrir no navegador; consumida pela UI. */
    val abrirUrl: String? = null
)
