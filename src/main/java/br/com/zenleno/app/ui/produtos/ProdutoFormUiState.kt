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

    /** Rendimento acima de 1 vende a receita em porções; vazio ou inválido conta como 1. */
    val modeloPreco: ModeloPreco
        get() = if ((rendimentoRaw.replace(',', '.').toDoubleOrNull() ?: 1.0) > 1.0) ModeloPreco.POR_PORCAO else ModeloPreco.POR_UNIDADE

    /**
     * O custo por unidade segue a regra do salvar: o da ficha técnica quando existe, senão o
     * custo informado, senão 0.
     */
    fun resumoCustos(custoCalculado: Double?) = ResumoCustos(
        custoProduto = custoCalculado ?: custoRaw.replace(',', '.').toDoubleOrNull() ?: 0.0,
        precoFinal = precoRaw.replace(',', '.').toDoubleOrNull() ?: 0.0,
        rendimento = rendimentoRaw.replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 } ?: 1.0,
    )
}

/** Como o preço de venda é cobrado: pela unidade ou por porção de uma receita que rende várias. */
enum class ModeloPreco(val titulo: String, val labelPreco: String, val descricao: String) {
    POR_UNIDADE("Por unidade", "Preço de venda", "A receita rende uma unidade e o preço vale para ela."),
    POR_PORCAO("Por porção", "Preço por porção", "A receita rende várias porções: o custo é dividido pelo rendimento e o preço vale para cada porção."),
}

/** Custo e preço de uma unidade; margem e lucro comparam os dois. */
data class ResumoCustos(val custoProduto: Double, val precoFinal: Double, val rendimento: Double) {
    val lucroEstimado: Double get() = precoFinal - custoProduto
    val margemPercentual: Double get() = if (precoFinal > 0) 100.0 * lucroEstimado / precoFinal else 0.0
    /** Valor da receita inteira vendida: o preço da unidade vezes o rendimento. */
    val ticketSugerido: Double get() = precoFinal * rendimento
}
