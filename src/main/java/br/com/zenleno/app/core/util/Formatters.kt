package br.com.zenleno.app.core.util

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

fun generateUuid(): String = UUID.randomUUID().toString()

// Formato numerico canonico: apenas digitos, sem mascara.
fun normalizePhone(raw: String): String = raw.filter { it.isDigit() }

// Interpreta um timestamp ISO 8601 com offset (ex: "2026-07-04T15:14:04.87618+00:00")
// como epoch em milissegundos. Retorna null se vazio ou invalido.
fun parseIsoToMillis(iso: String?): Long? {
    if (iso.isNullOrBlank()) return null
    return try {
        // Offset (+HH:MM ou -HH:MM) sempre depois da ultima ocorrencia de +/- na string.
        val offsetIndex = iso.indexOfLast { it == '+' || it == '-' }
        val semOffset = iso.substring(0, offsetIndex)
        val offset = iso.substring(offsetIndex).replace(":", "") // "+0000", "-0300"
        // Normaliza fracao de segundo para exatamente 3 digitos (padrao .SSS),
        // independente de quantos digitos vieram: "87618" -> "876", "5" -> "500".
        val (base, segundosFracao) = if (semOffset.contains('.')) {
            semOffset.substringBefore('.') to semOffset.substringAfter('.')
        } else {
            semOffset to "0"
        }
        val fracaoNormalizada = segundosFracao.padEnd(3, '0').take(3)
        val normalizado = "$base.$fracaoNormalizada$offset"
        // Pattern Z expects the offset without a colon, which is why it was removed above.
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        fmt.parse(normalizado)?.time
    } catch (_: Throwable) {
        null
    }
}

private val brLocale = Locale("pt", "BR")

/**
 * Each access builds a new formatter, so no non-thread-safe instance is shared.
 */
private val currencyFormat: NumberFormat
    get() = NumberFormat.getCurrencyInstance(brLocale)

private val dateFormat: SimpleDateFormat
    get() = SimpleDateFormat("dd/MM/yyyy", brLocale)

private val dateTimeFormat: SimpleDateFormat
    get() = SimpleDateFormat("dd/MM/yyyy HH:mm", brLocale)

fun formatCurrencyBRL(value: Double): String = currencyFormat.format(value)

/**
 * The date is formatted in the device's default time zone.
 */
fun formatDateBR(epochMillis: Long): String = dateFormat.format(epochMillis)

fun formatDateTimeBR(epochMillis: Long): String = dateTimeFormat.format(epochMillis)

// Formata 10 digitos como (DD) XXXX-XXXX e 11 como (DD) XXXXX-XXXX; outros tamanhos voltam sem alteracao.
fun formatPhoneBR(rawOrNormalized: String): String {
    // Example: "11987654321" has 11 digits and becomes "(11) 98765-4321". Other lengths return the
    // input with its mask intact.
    val digits = normalizePhone(rawOrNormalized)
    return when (digits.length) {
        10 -> {
            val ddd = digits.substring(0, 2)
            val local = digits.substring(2)
            "($ddd) ${local.substring(0, 4)}-${local.substring(4)}"
        }
        11 -> {
            val ddd = digits.substring(0, 2)
            val numero = digits.substring(2)
            "($ddd) ${numero.substring(0, 5)}-${numero.substring(5)}"
        }
        else -> rawOrNormalized
    }
}
