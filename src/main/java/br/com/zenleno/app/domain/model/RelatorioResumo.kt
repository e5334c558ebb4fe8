/*
 * Report totals from which gross and net profit and margins are derived on each read.
 */
package br.com.zenleno.app.domain.model

data class RelatorioResumo(
    val receitaTotal: Double,
    val quantidadeVendas: Int,
    val ticketMedio: Double,
    val clientesAtendidos: Int,
    val itensVendidos: Int,
    val produtoMaisVendidoNome: String?,
    val custoTotal: Double = 0.0,
    val despesasTotal: Double = 0.0,
) {
    val lucroTotal: Double get() = receitaTotal - custoTotal
    /**
     * Zero revenue yields 0.0 instead of dividing; receita 1000 and custo 600 give 40.0.
     */
    val margemPercentual: Double get() = if (receitaTotal > 0) 100.0 * (lucroTotal / receitaTotal) else 0.0
    val lucroLiquido: Double get() = lucroTotal - despesasTotal
    /**
     * Same example with despesas 100 gives 30.0.
     */
    val margemLiquidaPercentual: Double get() = if (receitaTotal > 0) 100.0 * (lucroLiquido / receitaTotal) else 0.0
}
