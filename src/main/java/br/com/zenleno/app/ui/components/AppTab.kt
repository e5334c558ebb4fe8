package br.com.zenleno.app.ui.components

import br.com.zenleno.app.ui.navigation.AppRoutes

/**
 * Abas do dock inferior, na ordem em que aparecem, com o rótulo exibido e a rota de destino.
 */
enum class AppTab(val label: String, val route: String) {
    INICIO("Início", AppRoutes.DASHBOARD),
    VENDAS("Vendas", AppRoutes.NOVA_VENDA_PDV),
    PRODUTOS("Produtos", AppRoutes.PRODUTOS),
    CLIENTES("Clientes", AppRoutes.CLIENTES),
    MAIS("Mais", AppRoutes.MAIS),
}
