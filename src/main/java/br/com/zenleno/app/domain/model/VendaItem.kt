/*
 * Immutable line entry linked to a Venda by vendaUuid, with a derived lucro.
 */
package br.com.zenleno.app.domain.model

data class VendaItem(
    val uuid: String,
    val vendaUuid: String,
    val produtoUuid: String,
    val produtoNome: String,
    val quantidade: Int,
    val precoUnitario: Double,
    val custoUnitario: Double = 0.0,
    val subtotal: Double,
    val fotoPath: String? = null
) {
    /**
     * Recomputed on each read from the stored subtotal, so subtotal 30.0 with custoUnitario 4.0
     * and quantidade 5 gives 10.0.
     */
    val lucro get() = subtotal - (custoUnitario * quantidade)
}
