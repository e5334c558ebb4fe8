/*
 * Draws a fixed-height filled button in the error colour that shows text only. It has no enabled
 * parameter, so the button is always enabled.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BrancoSuave
import br.com.zenleno.app.ui.theme.ButtonShape
import br.com.zenleno.app.ui.theme.Erro

/**
 * Botão de ação destrutiva (excluir, apagar) — preenchido na cor de erro, 56dp de altura.
 */
@Composable
fun DangerButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the height is forced; the width is left to the caller's modifier. PrimaryButton, by
    // contrast, always fills the width.
    Button(
        onClick = onClick,
        modifier = modifier.height(56.dp),
        shape = ButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = Erro,
            contentColor = BrancoSuave,
        ),
        contentPadding = PaddingValues(horizontal = AppSpacing.lg),
    ) {
        // The content is a single text with no icon slot.
        Text(text = text, style = AppTypography.buttonText)
    }
}
