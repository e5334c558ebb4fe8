package br.com.zenleno.app.ui.insumos

/**
 * Selection callback that discards the chosen unit and does nothing.
 */
object UnidadeMedidaDropdownNoOpSelect : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
