/*
 * A sealed Exception hierarchy of singleton validation errors, so callers can match every case
 * exhaustively.
 */
package br.com.zenleno.app.data.repository

sealed class InsumoError : Exception() {
    data object NomeObrigatorio : InsumoError()
    data object UnidadeObrigatoria : InsumoError()
    data object QuantidadeCompraInvalida : InsumoError()
}
