/*
 * Sealed Exception hierarchy of singleton data objects, so a when expression can match every case
 * exhaustively.
 */
package br.com.zenleno.app.data.repository

sealed class FidelidadeError : Exception() {
    data object SaldoInsuficiente : FidelidadeError()
    data object PontosInvalidos : FidelidadeError()
    data object DescricaoObrigatoria : FidelidadeError()
}
