/*
 * Draws a full-width, 56dp-tall outlined button in coral, with an optional leading icon and an
 * optional trailing chevron around its text. The caller passes the click handler and the enabled
 * state, which go straight to the Material OutlinedButton.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.ButtonShape
import br.com.zenleno.app.ui.theme.CoralDestaque

/**
 * Botão secundário — outline com texto coral, 56dp de altura.
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    showChevron: Boolean = false,
    enabled: Boolean = true,
) {
    // The caller's modifier is applied first, and full width plus the fixed height are chained
    // after it; the coral border stays the same whether or not the button is enabled.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled = enabled,
        shape = ButtonShape,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = CoralDestaque,
        ),
        border = BorderStroke(1.5.dp, CoralDestaque),
        contentPadding = PaddingValues(horizontal = AppSpacing.lg),
    ) {
        // The spacer is added only together with the icon, so a button without an icon has no
        // leading gap before its text.
        if (icon != null) {
            Icon(imageVector = icon, contentDescription = null)
            Spacer(Modifier.width(AppSpacing.sm))
        }
        // The color is set inside the text style, so the label stays coral even when the button is
        // disabled, while the icons follow the button's content color.
        Text(text = text, style = AppTypography.buttonText.copy(color = CoralDestaque))
        // Both icons have a null contentDescription, so accessibility services treat them as
        // decorative and read only the text.
        if (showChevron) {
            Spacer(Modifier.width(AppSpacing.sm))
            Icon(imageVector = Icons.Filled.ChevronRight, contentDescription = null)
        }
    }
}
