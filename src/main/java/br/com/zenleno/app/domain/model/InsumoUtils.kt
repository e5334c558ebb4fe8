/*
 * Holds the suggested units of measure and the cost-per-unit formula.
 */
package br.com.zenleno.app.domain.model

import kotlin.ranges.coerceAtLeast

/**
 * Nothing here checks a unit against this list.
 */
val UNIDADES_MEDIDA_SUGERIDAS = listOf("g", "kg", "ml", "L", "un")

/**
 * Rendimento under 0.01, even zero, counts as 0.01: (8+2)/0 gives 1000.
 */
fun calcularCustoPorUnidade(
    custoInsumos: Double,
    outrosCustos: Double,
    rendimento: Double
): Double = (custoInsumos + outrosCustos) / rendimento.coerceAtLeast(0.01)
