package br.com.zenleno.app.ui.produtos

/**
 * Estado da UI do formulário de produto (criar/editar).
 *
 * Campos numéricos são mantidos como o texto digitado (ex.: "12." ou "1,5").
 */
data class ProdutoFormUiState(
    val produtoUuid: String? = null,
    val nome: String = "",
    val categoria: String = "",
    /** Preço de venda em reais (ex.: "12,90"). */
    val precoRaw: String = "",
    /** Custo unitário em reais (ex.: "5,50"). */
    val custoRaw: String = "",
    /** Unidades produzidas por receita (ex.: "2"). */
    val rendimentoRaw: String = "1",
    /** Outros custos variáveis por unidade em reais, opcional (ex.: "1,20"). */
    val outrosCustosRaw: String = "",
    val descricao: String = "",
    val ativo: Boolean = true,
    val estoqueRaw: String = "0",
    val fotoPath: String? = null,
    // Erros de validação por campo
    val erroNome: String? = null,
    val erroCategoria: String? = null,
    val erroPreco: String? = null,
    val erroGeral: String? = null,
    // Estado de salvamento
    val salvando: Boolean = false,
    val salvoComSucesso: Boolean = false,
    // true enquanto carrega o produto (edição)
    val carregando: Boolean = true,
) {
    /** true = edição de produto existente; false = criação */
    val isEdicao: Boolean get() = produtoUuid != null
}
