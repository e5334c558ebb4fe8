/*
 * Renders an inline error row on a Surface filled with the Erro color at 12% alpha. The icon,
 * message and optional retry button share one vertically centered Row. All of them are tinted with
 * Erro so they read against that pale fill.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Erro
import br.com.zenleno.app.ui.theme.InputShape

/**
 * Full-width error banner with an icon and the message in the error color. With onRetry, a
 * "Tentar novamente" button follows the message.
 */
@Composable
fun ErrorMessage(
    message: String,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = InputShape,
        color = Erro.copy(alpha = 0.12f)
    ) {
        Row(
            modifier = Modifier.padding(AppSpacing.md),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null contentDescription the icon is decorative, so only the message text is
            // announced.
            Icon(
                imageVector = Icons.Filled.ErrorOutline,
                contentDescription = null,
                tint = Erro
            )
            // weight(1f) gives the message all the width left after the icon and button, so long
            // text wraps instead of pushing the button off the row. The start padding sits inside
            // that weighted space.
            Text(
                text = message,
                style = AppTypography.bodySmall.copy(color = Erro),
                modifier = Modifier.padding(start = AppSpacing.sm).weight(1f)
            )
            if (onRetry != null) {
                // Inside this branch onRetry is smart-cast to non-null, because it is a read-only
                // parameter.
                TextButton(onClick = onRetry) {
                    // The label is a fixed string, tinted Erro to match the banner rather than the
                    // TextButton's default content color.
                    Text("Tentar novamente", style = AppTypography.buttonText.copy(color = Erro))
                }
            }
        }
    }
}
