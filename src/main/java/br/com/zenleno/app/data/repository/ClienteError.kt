/*
 * Sealed exception hierarchy whose singleton cases let callers handle every client error
 * exhaustively in a when.
 */
package br.com.zenleno.app.data.repository

sealed class ClienteError : Exception() {
    data object CelularJaCadastrado : ClienteError()
    data object CelularObrigatorio  : ClienteError()
    data object NomeObrigatorio     : ClienteError()
}
