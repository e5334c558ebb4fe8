/*
 * Draws a labeled amount field with a caption label above, an outlined single-line input with an
 * R$ prefix, and an optional error caption below. The field holds no state of its own: the caller
 * keeps rawValue and must store the filtered string passed to onValueChange, or typed characters
 * never appear. A non-null errorMessage both turns the border red and shows the message under the
 * input.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BordaSuave
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.Erro
import br.com.zenleno.app.ui.theme.InputShape

@Composable
fun MoneyTextField(
    rawValue: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    errorMessage: String? = null,
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        Text(
            text = label,
            style = AppTypography.bodySmall.copy(color = Cacau),
        )
        // Typing "1.234,56a" reaches the caller as "1234,56": the dot grouping and letters are
        // dropped, and the result stays a raw string rather than a parsed number.
        OutlinedTextField(
            value = rawValue,
            // Keeps only digits and the decimal comma
            onValueChange = { input -> onValueChange(input.filter { ch -> ch.isDigit() || ch == ',' }) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppSpacing.xs),
            placeholder = { Text("0,00") },
            leadingIcon = { Text("R$") },
            singleLine = true,
            isError = errorMessage != null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            shape = InputShape,
            textStyle = AppTypography.body,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = CoralDestaque,
                unfocusedBorderColor = BordaSuave,
                cursorColor = CoralDestaque,
                errorBorderColor = Erro,
            ),
        )
        // Any non-null message, even an empty string, marks the field as an error and adds the
        // padded caption line.
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(top = AppSpacing.xs),
                style = AppTypography.caption.copy(color = Erro),
            )
        }
    }
}
