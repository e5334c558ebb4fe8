/*
 * Builds a single-line row inside a clickable AppCard. The text column takes the free width and a
 * chevron sits at the end, so the card's onClick covers the entire item.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.CacauSuave

/**
 * Item de lista clicável num AppCard: título, subtítulo opcional e uma seta à direita.
 */
@Composable
fun AppListItem(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    // fillMaxWidth is appended after the caller's modifier, so every item spans the available
    // width.
    AppCard(modifier = modifier.fillMaxWidth(), onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text all the width the chevron leaves, which keeps the chevron
            // at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                // A long title is cut to one line with an ellipsis instead of pushing the chevron
                // out.
                Text(
                    text = title,
                    style = AppTypography.cardTitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (subtitle != null) {
                    // The subtitle has no line limit, so it can wrap and make the card taller.
                    Text(text = subtitle, style = AppTypography.bodySmall)
                }
            }
            // The chevron is decorative, so it carries no description for accessibility.
            Icon(imageVector = Icons.Filled.ChevronRight, contentDescription = null, tint = CacauSuave)
        }
    }
}
