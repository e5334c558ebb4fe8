/*
 * Expense failures as a sealed set of singleton exceptions, so a when over them needs no else
 * branch.
 */
package br.com.zenleno.app.data.repository

sealed class DespesaError : Exception() {
    data object DescricaoObrigatoria : DespesaError()
    data object ValorInvalido        : DespesaError()
}
