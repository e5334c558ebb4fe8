/*
 * Holds the navigation routes as string constants and builder functions. Constants with `{...}`
 * placeholders are the patterns that destinations register, and each builder fills one of them in.
 * A null id becomes an empty query value, so the form route still matches.
 */
package br.com.zenleno.app.ui.navigation

/**
 * Rotas da navegação. Parâmetros opcionais dos formulários vão como query
 * (ex.: `produto_form?produtoUuid={produtoUuid}`); valor vazio = novo registro.
 */
object AppRoutes {

    const val GATE = "gate"

    // Autenticação
    const val LOGIN = "login"
    const val CADASTRO = "cadastro"
    const val CRIAR_LOJA = "criar_loja"
    const val ENTRAR_CONVITE = "entrar_convite"
    const val ASSINATURA = "assinatura"

    // Fluxo principal
    const val DASHBOARD = "dashboard"
    const val NOVA_VENDA_PDV = "nova_venda_pdv"
    const val NOVA_VENDA_CLIENTE = "nova_venda_cliente"
    const val PRODUTOS = "produtos"
    const val CLIENTES = "clientes"

    // Formulários
    const val PRODUTO_FORM = "produto_form?produtoUuid={produtoUuid}"

    const val CLIENTE_FORM = "cliente_form?clienteUuid={clienteUuid}"

    /**
     * Prefix and key must stay identical to PRODUTO_FORM; for example, produtoForm("abc") gives
     * "produto_form?produtoUuid=abc" and produtoForm() gives "produto_form?produtoUuid=".
     */
    fun produtoForm(produtoUuid: String? = null): String =
        "produto_form?produtoUuid=${produtoUuid ?: ""}"

    fun clienteForm(clienteUuid: String? = null): String =
        "cliente_form?clienteUuid=${clienteUuid ?: ""}"

    const val CLIENTE_DETALHE = "cliente_detalhe/{clienteUuid}"

    /**
     * The id is a path segment here, not a query, so it is required and has no default.
     */
    fun clienteDetalhe(clienteUuid: String): String = "cliente_detalhe/$clienteUuid"

    const val VENDA_FLOW_GRAPH_ROUTE = "venda_flow?clienteUuid={clienteUuid}"

    /**
     * Fills VENDA_FLOW_GRAPH_ROUTE; both must use the same clienteUuid key.
     */
    fun vendaFlow(clienteUuid: String? = null): String =
        "venda_flow?clienteUuid=${clienteUuid ?: ""}"

    /**
     * Must produce the same shape as VENDA_SUCESSO, declared below it.
     */
    fun vendaSucesso(vendaUuid: String): String = "venda_sucesso/$vendaUuid"

    const val VENDA_SUCESSO = "venda_sucesso/{vendaUuid}"

    // Mais / hub de funcionalidades extras
    const val MAIS = "mais"

    // Funcionalidades extras
    const val INSUMOS = "insumos"
    const val INSUMO_FORM = "insumo_form?insumoUuid={insumoUuid}"
    const val DESPESAS = "despesas"
    const val DESPESA_FORM = "despesa_form?despesaUuid={despesaUuid}"
    const val RELATORIOS = "relatorios"
    const val CONFIGURACOES = "configuracoes"

    /**
     * Same pattern as produtoForm: must match INSUMO_FORM and DESPESA_FORM.
     */
    fun insumoForm(insumoUuid: String? = null): String =
        "insumo_form?insumoUuid=${insumoUuid ?: ""}"

    fun despesaForm(despesaUuid: String? = null): String =
        "despesa_form?despesaUuid=${despesaUuid ?: ""}"
}
