package br.com.zenleno.app.ui.insumos

/**
 * Ignores typed text, so the read-only field changes only through a menu pick.
 */
object UnidadeMedidaDropdownIgnoreChange : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
