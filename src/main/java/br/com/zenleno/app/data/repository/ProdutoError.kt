/*
 * A sealed set of singleton exceptions for product validation failures, so a when can match every
 * case.
 */
package br.com.zenleno.app.data.repository

sealed class ProdutoError : Exception() {
    data object NomeObrigatorio : ProdutoError()
    data object PrecoInvalido : ProdutoError()
    data object CategoriaObrigatoria : ProdutoError()
    data object LimiteDeProdutosAtingido : ProdutoError()
}
