/*
 * Draws the app's main full-width filled button, with an optional leading icon or a progress
 * spinner. Loading also turns the button off. Callers that need a narrower button get it only
 * through width constraints from their parent, because this button always fills the width it is
 * given.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BrancoSuave
import br.com.zenleno.app.ui.theme.ButtonShape
import br.com.zenleno.app.ui.theme.CoralDestaque

/**
 * Botão principal — preenchido em CoralDestaque com texto claro, 56dp de altura. Com loading, um
 * indicador toma o lugar do ícone e o botão não aceita toques.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // enabled is combined with !loading, so enabled = true and loading = true still gives a
    // disabled button. This keeps a second tap from firing while the work runs.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled = enabled && !loading,
        shape = ButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = CoralDestaque,
            contentColor = BrancoSuave,
        ),
        contentPadding = PaddingValues(horizontal = AppSpacing.lg),
    ) {
        // Loading wins over the icon: with both set, only the spinner is shown.
        if (loading) {
            // The spinner is sized at 20dp with a thin stroke so it fits beside the text inside
            // the 56dp height.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = BrancoSuave,
                strokeWidth = 2.dp,
            )
            // The same spacer width is used in both branches, so the text sits at the same offset
            // whether the spinner or the icon is shown.
            Spacer(Modifier.width(AppSpacing.sm))
        } else if (icon != null) {
            // The icon has no description because the text next to it already labels the button.
            Icon(imageVector = icon, contentDescription = null)
            Spacer(Modifier.width(AppSpacing.sm))
        }
        // The text stays visible in every state, loading included.
        Text(text = text, style = AppTypography.buttonText)
    }
}
