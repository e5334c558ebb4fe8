package br.com.zenleno.app.core.util

/**
 * Both bounds are epoch milliseconds, and fim is exclusive: the midnight that ends the last day.
 */
data class DateRange(val inicio: Long, val fim: Long)
