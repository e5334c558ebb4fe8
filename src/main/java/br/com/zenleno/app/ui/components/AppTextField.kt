/*
 * Renders a labelled, outlined text input in the app's theme, stacking an optional label, the
 * field itself, an optional error line and an optional counter line in one column. The text is
 * hoisted: the caller owns value and must write each edit back through onValueChange, or typing
 * shows no change. Error styling depends only on whether errorMessage is null.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BordaSuave
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CacauSuave
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.Erro
import br.com.zenleno.app.ui.theme.InputShape

/**
 * singleLine, maxLines and minLines go straight to OutlinedTextField; with the defaults (true, 1,
 * 1) the field stays on one line, so a multi-line field needs singleLine false and a larger
 * maxLines, keeping minLines no greater than maxLines.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    leadingIcon: ImageVector? = null,
    errorMessage: String? = null,
    singleLine: Boolean = true,
    maxLines: Int = 1,
    minLines: Int = 1,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    supportingCounter: String? = null,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        // An empty label skips the Text entirely, so no blank row is reserved above the field.
        if (label.isNotEmpty()) {
            Text(
                text = label,
                style = AppTypography.bodySmall.copy(color = Cacau),
            )
        }
        // Placeholder and leading icon slots get a lambda only when their value is non-null, so a
        // null leaves the slot empty. The icon has no content description, so accessibility
        // services treat it as decorative.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppSpacing.xs),
            placeholder = placeholder?.let {
                { Text(it, style = AppTypography.body.copy(color = CacauSuave)) }
            },
            leadingIcon = leadingIcon?.let {
                { Icon(it, null, tint = CoralDestaque) }
            },
            isError = errorMessage != null,
            singleLine = singleLine,
            maxLines = maxLines,
            minLines = minLines,
            visualTransformation = visualTransformation,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            textStyle = AppTypography.body,
            shape = InputShape,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = CoralDestaque,
                unfocusedBorderColor = BordaSuave,
                errorBorderColor = Erro,
                cursorColor = CoralDestaque,
            ),
        )
        // Error text is drawn below the field rather than as its supporting text
        errorMessage?.let {
            // An empty string still counts as non-null: it turns the border to the error colour
            // and draws an empty caption.
            Text(
                text = it,
                modifier = Modifier.padding(top = AppSpacing.xs),
                style = AppTypography.caption.copy(color = Erro),
            )
        }
        // The counter text is shown exactly as passed, not computed from value, and it sits below
        // any error line.
        supportingCounter?.let {
            Text(
                text = it,
                modifier = Modifier.padding(top = AppSpacing.xs),
                style = AppTypography.caption,
            )
        }
    }
}
