/*
 * One cart line for a product; subtotal is unit price times quantity, recomputed on each read.
 */
package br.com.zenleno.app.domain.model

/** Item do carrinho. */
data class CarrinhoItem(
    val produtoUuid: String,
    val produtoNome: String,
    val precoUnitario: Double,
    val quantidade: Int,
    val fotoPath: String?
) {
    val subtotal: Double get() = precoUnitario * quantidade
}
