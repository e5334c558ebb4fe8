/*
 * Turns a report period into a DateRange of local-time epoch milliseconds, measured from a
 * reference instant with the default Calendar. Each branch picks a first and last day on clones of
 * the calendar. startOfDay and endOfDay then snap those days to midnight, so the range ends at the
 * midnight after its last day.
 */
package br.com.zenleno.app.core.util

import br.com.zenleno.app.domain.model.PeriodoRelatorio
import java.util.Calendar

fun dateRangeFor(periodo: PeriodoRelatorio, referencia: Long = System.currentTimeMillis()): DateRange {
    val cal = Calendar.getInstance()
    cal.timeInMillis = referencia
    return when (periodo) {
        PeriodoRelatorio.HOJE -> DateRange(startOfDay(cal), endOfDay(cal))
        PeriodoRelatorio.ONTEM -> {
            val ontem = (cal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
            DateRange(startOfDay(ontem), endOfDay(ontem))
        }
        PeriodoRelatorio.FIM_DE_SEMANA -> {
            // Do último sábado (ou a própria referência, se for sábado) até o domingo seguinte.
            val dia = cal.clone() as Calendar
            // On a Sunday this steps back one day; on a Wednesday it steps back four, so the range
            // is always the latest weekend that has started, ending at Monday midnight.
            while (dia.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                dia.add(Calendar.DAY_OF_YEAR, -1)
            }
            val sabado = dia
            val domingo = (dia.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
            DateRange(startOfDay(sabado), endOfDay(domingo))
        }
        PeriodoRelatorio.SEMANA -> {
            val inicio = (cal.clone() as Calendar).apply {
                // Fixing the week start to Sunday makes the week begin on Sunday whatever the
                // locale's default.
                firstDayOfWeek = Calendar.SUNDAY
                set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
            }
            DateRange(startOfDay(inicio), endOfDay(cal))
        }
        PeriodoRelatorio.MES -> {
            val inicio = (cal.clone() as Calendar).apply {
                set(Calendar.DAY_OF_MONTH, 1)
            }
            DateRange(startOfDay(inicio), endOfDay(cal))
        }
        // PERSONALIZADO yields the same single day as HOJE.
        PeriodoRelatorio.PERSONALIZADO -> DateRange(startOfDay(cal), endOfDay(cal))
    }
}

private fun startOfDay(cal: Calendar): Long {
    val c = (cal.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    return c.timeInMillis
}

/**
 * Adding a day before zeroing the time gives the following midnight; DAY_OF_YEAR rolls the year,
 * so 31 December yields 1 January.
 */
private fun endOfDay(cal: Calendar): Long {
    val c = (cal.clone() as Calendar).apply {
        add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    return c.timeInMillis
}
