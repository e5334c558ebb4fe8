/*
 * Exception whose cases are singleton data objects, which can be caught or matched exhaustively.
 */
package br.com.zenleno.app.data.repository

sealed class VendaError : Exception() {
    data object CarrinhoVazio : VendaError()

    data object AssinaturaBloqueada : VendaError()
}
