/*
 * Client list filter choices; each constant carries its own text label.
 */
package br.com.zenleno.app.ui.clientes

enum class ClienteFiltro(val label: String) {
    TODOS("Todos"),
    COM_COMPRAS("Com compras"),
    SEM_COMPRAS("Sem compras"),
    RECENTES("Recentes"),
}
