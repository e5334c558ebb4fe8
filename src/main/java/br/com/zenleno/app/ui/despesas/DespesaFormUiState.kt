package br.com.zenleno.app.ui.despesas

import br.com.zenleno.app.domain.model.CategoriaDespesa

/**
 * Estado compartilhado do formulário de despesa (criação e edição).
 *
 * @param despesaUuid `null` para criação; preenchido para edição.
 * @param dataOriginal Preservada na edição.
 * @param carregando Verdadeiro enquanto a despesa inicial é buscada pelo init do ViewModel.
 *
 * Invariantes:
 * - [isEdicao] reflete diretamente [despesaUuid] — não há estado duplicado.
 * - [dataOriginal] é `null` no modo de criação; preenchido na edição para preservar
 *   a data original sem surpresas (a data não é editável pelo usuário).
 */
data class DespesaFormUiState(
    val despesaUuid: String? = null,
    val descricao: String = "",
    val categoria: String = CategoriaDespesa.OUTROS.label,
    val valorRaw: String = "",
    val observacao: String = "",
    val dataOriginal: Long? = null,
    val erroDescricao: String? = null,
    val erroValor: String? = null,
    val salvando: Boolean = false,
    val salvoComSucesso: Boolean = false,
    val carregando: Boolean = true,
) {
    /**
     * Computed on each read rather than stored, so copy() cannot make it disagree with
     * despesaUuid, and it is left out of equals and toString.
     */
    val isEdicao: Boolean get() = despesaUuid != null
}
