/*
 * Formats a digit-only phone string for display as a parenthesised area code, a space and a dashed
 * number, and keeps the cursor aligned with the digits in both directions. filter builds the
 * formatted text once and records where each digit ends, and the offset mapping reads from that
 * text.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Máscara visual de telefone brasileiro: `(XX) XXXXX-XXXX` (celular de 11 dígitos)
 * ou `(XX) XXXX-XXXX` (fixo de 10 dígitos).
 *
 * Transforma somente a exibição — o valor bruto permanece apenas com dígitos.
 */
class PhoneVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val digits = text.text.take(11)
        val isMobile = digits.length > 10
        // With eleven digits the dash goes before index 7, and with fewer it goes before index 6.
        // For example, "11987654321" becomes "(11) 98765-4321" and "1133334444" becomes "(11)
        // 3333-4444".
        val dashIndex = if (isMobile) 7 else 6

        val sb = StringBuilder()
        // Entry i holds the formatted length just after digit i, which includes the ") " that
        // follows the second digit.
        val posAfterDigit = IntArray(digits.length)

        digits.forEachIndexed { index, char ->
            if (index == 0) sb.append('(')
            if (index == dashIndex) sb.append('-')
            sb.append(char)
            if (index == 1) sb.append(") ")
            posAfterDigit[index] = sb.length
        }

        val transformedText = sb.toString()
        val offsetMapping = object : OffsetMapping {
            // Raw offset n maps to the position after digit n-1. For example, offset 2 maps to 5,
            // just past "(11) ".
            override fun originalToTransformed(offset: Int): Int {
                if (offset <= 0 || digits.isEmpty()) return 0
                val digitIndex = (offset - 1).coerceIn(0, digits.length - 1)
                return posAfterDigit[digitIndex].coerceAtMost(sb.length)
            }

            // Counts the digits before the formatted offset, so a cursor placed on a mask
            // character maps back to the preceding digit count.
            override fun transformedToOriginal(offset: Int): Int {
                val clamped = offset.coerceAtMost(sb.length)
                var count = 0
                for (i in 0 until clamped) {
                    if (sb[i].isDigit()) count++
                }
                return count.coerceIn(0, digits.length)
            }
        }

        return TransformedText(AnnotatedString(transformedText), offsetMapping)
    }
}
