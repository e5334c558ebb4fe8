/*
 * Lists the selectable report periods, each with a display label.
 */
package br.com.zenleno.app.domain.model

enum class PeriodoRelatorio(val label: String) {
    HOJE("Hoje"),
    ONTEM("Ontem"),
    FIM_DE_SEMANA("Fim de semana"),
    SEMANA("Semana"),
    MES("Mês"),
    PERSONALIZADO("Personalizado"),
}
