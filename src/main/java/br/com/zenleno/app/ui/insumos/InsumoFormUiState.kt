/*
 * Holds the create-or-edit form state for an insumo. The numeric inputs stay as typed text,
 * alongside validation messages, save and load flags, the last-purchase figures and the
 * new-purchase dialog fields. The two previews parse that text with paraDouble and divide value by
 * quantity.
 */
package br.com.zenleno.app.ui.insumos

data class InsumoFormUiState(
    val insumoUuid: String? = null,
    val nome: String = "",
    val unidadeMedida: String = "",
    val categoria: String = "",
    val quantidadeCompraRaw: String = "",
    val valorCompraRaw: String = "",
    val estoqueRaw: String = "",
    val erroNome: String? = null,
    val erroUnidade: String? = null,
    val salvando: Boolean = false,
    val salvoComSucesso: Boolean = false,
    val carregando: Boolean = true,
    // Seção "Última Compra"
    val ultimaCompraQuantidade: Double = 0.0,
    val ultimaCompraValor: Double = 0.0,
    val custoUnitarioAtual: Double = 0.0,
    // Registro de nova compra
    val registrandoCompra: Boolean = false,
    val compraQuantidadeRaw: String = "",
    val compraValorRaw: String = "",
    val compraErro: String? = null,
    val compraSalvando: Boolean = false
) {
    /**
     * True whenever a uuid is present, which only happens when the form was opened for an existing
     * record.
     */
    val isEdicao: Boolean get() = insumoUuid != null
    val custoCalculadoPreview: Double
        get() {
            val q = quantidadeCompraRaw.paraDouble() ?: return 0.0
            val v = valorCompraRaw.paraDouble() ?: return 0.0
            // Quantity "2,5" and value "10" give 4.0. A zero or negative quantity yields 0.0
            // instead of dividing, and so does text that won't parse.
            return if (q > 0) v / q else 0.0
        }
    val compraCustoPreview: Double
        get() {
            val q = compraQuantidadeRaw.paraDouble() ?: return 0.0
            val v = compraValorRaw.paraDouble() ?: return 0.0
            return if (q > 0) v / q else 0.0
        }
}
