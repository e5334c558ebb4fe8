package br.com.zenleno.app.core.util

/**
 * Both bounds are epoch milliseconds, and fim is inclusive, ending at 23:59:59.999.
 */
data class DateRange(val inicio: Long, val fim: Long)
