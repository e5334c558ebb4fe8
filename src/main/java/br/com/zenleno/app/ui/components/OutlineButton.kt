/*
 * Wraps the Material 3 outlined button in a fixed 56 dp tall secondary button that uses the
 * theme's button shape, a 1.5 dp BordaSuave border and Cacau content color. The text, click
 * handler, caller modifier and enabled flag are passed straight through.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BordaSuave
import br.com.zenleno.app.ui.theme.ButtonShape
import br.com.zenleno.app.ui.theme.Cacau

/**
 * Botão secundário outline com conteúdo em Cacau e borda suave.
 */
@Composable
fun OutlineButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // PaddingValues with only a horizontal value leaves the vertical padding at 0 dp.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .height(56.dp),
        enabled = enabled,
        shape = ButtonShape,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = Cacau
        ),
        border = BorderStroke(1.5.dp, BordaSuave),
        contentPadding = PaddingValues(horizontal = AppSpacing.lg)
    ) {
        // Setting the color in the style takes precedence over the button's content color, so the
        // label stays Cacau even when the button is disabled.
        Text(
            text = text,
            style = AppTypography.buttonText.copy(color = Cacau)
        )
    }
}
