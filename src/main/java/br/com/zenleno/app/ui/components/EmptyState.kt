/*
 * Builds a placeholder column for screens with no content. It stacks a tinted icon, a centered
 * title, a description and, when requested, a PrimaryButton. The caller's modifier comes first,
 * and full width plus xxl padding are then added on top of it.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.CoralDestaque

/**
 * onAction reaches only the button, so while actionLabel is null the default no-op is never
 * called.
 */
@Composable
fun EmptyState(
    icon: ImageVector,
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: () -> Unit = {}
) {
    // Arrangement.Top keeps the content at the top of whatever height the caller gives, rather
    // than centering it vertically.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(AppSpacing.xxl),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription makes the icon decorative for accessibility, leaving the title
        // and description to carry the meaning. The 0.6 alpha softens the accent color.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = CoralDestaque.copy(alpha = 0.6f)
        )
        // TextAlign.Center matters once a title wraps: the column centers only the text box, not
        // the lines inside it.
        Text(
            text = title,
            style = AppTypography.sectionTitle,
            modifier = Modifier.padding(top = AppSpacing.md),
            textAlign = TextAlign.Center
        )
        Text(
            text = description,
            style = AppTypography.bodySmall,
            modifier = Modifier.padding(top = AppSpacing.xs),
            textAlign = TextAlign.Center
        )
        // The action button shows only when a label is given.
        if (actionLabel != null) {
            PrimaryButton(
                text = actionLabel,
                onClick = onAction,
                modifier = Modifier.padding(top = AppSpacing.lg)
            )
        }
    }
}
