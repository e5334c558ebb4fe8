/*
 * Holds two point totals and a list of ResgateFidelidade entries.
 */
package br.com.zenleno.app.domain.model

data class SaldoFidelidade(
    val pontosGanhos: Int,
    val pontosResgatados: Int,
    val historico: List<ResgateFidelidade>
) {
    /**
     * Recomputed on each read and goes negative when pontosResgatados exceeds pontosGanhos.
     */
    val saldo: Int get() = pontosGanhos - pontosResgatados
}
