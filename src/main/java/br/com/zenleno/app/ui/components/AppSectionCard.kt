/*
 * Stacks a header row above the caller's content inside a non-clickable AppCard. The content runs
 * in the card's column scope, so it lines up under the header with the same padding.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.CoralDestaque

/**
 * AppCard com cabeçalho de seção (ícone opcional, título e subtítulo opcional) acima do conteúdo.
 */
@Composable
fun AppSectionCard(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    icon: ImageVector? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // No onClick is passed, so the section itself never reacts to clicks.
    AppCard(modifier = modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon and its end padding appear only when an icon is given. Otherwise the title
            // starts at the card's padding.
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = CoralDestaque,
                    modifier = Modifier.padding(end = AppSpacing.sm),
                )
            }
            // This column is not weighted, so it takes only the width its text needs.
            Column {
                Text(text = title, style = AppTypography.cardTitle)
                if (subtitle != null) {
                    Text(text = subtitle, style = AppTypography.caption)
                }
            }
        }
        // A fixed md gap separates the header from the content.
        Spacer(Modifier.height(AppSpacing.md))
        // The children are added to AppCard's column, so they stack below the spacer.
        content()
    }
}
