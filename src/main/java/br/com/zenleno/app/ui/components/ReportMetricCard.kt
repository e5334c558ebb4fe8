/*
 * Renders one report metric as a full-width card, with a circular tinted badge holding the
 * caller's icon, a title and a value, and an optional comparison row. All content comes in through
 * parameters and the card holds no state of its own. The comparison row appears only when a label
 * is passed.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.RosaClaro
import br.com.zenleno.app.ui.theme.VerdeSync

/**
 * comparisonLabel defaults to null, which hides the comparison row; an empty string is not null,
 * so it still shows the arrow with no text beside it.
 */
@Composable
fun ReportMetricCard(
    icon: ImageVector,
    title: String,
    value: String,
    comparisonLabel: String? = null,
    modifier: Modifier = Modifier
) {
    // fillMaxWidth is chained after the caller's modifier, so the card takes the full available
    // width.
    AppCard(modifier = modifier.fillMaxWidth()) {
        // The badge is a fixed 40dp circle, and the 8dp padding on the icon leaves the icon 24dp
        // across (40 minus 2 times 8).
        Surface(
            modifier = Modifier.size(40.dp),
            shape = CircleShape,
            color = RosaClaro
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and read the texts instead.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = CoralDestaque,
                modifier = Modifier.padding(8.dp)
            )
        }
        Column(
            modifier = Modifier.padding(top = AppSpacing.sm),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = title, style = AppTypography.bodySmall)
            Text(text = value, style = AppTypography.metricValue)
            if (comparisonLabel != null) {
                Row(
                    modifier = Modifier.padding(top = AppSpacing.xs),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The arrow is always upward and tinted VerdeSync; no parameter selects
                    // another direction or color.
                    Icon(
                        imageVector = Icons.Filled.ArrowUpward,
                        contentDescription = null,
                        tint = VerdeSync,
                        modifier = Modifier.size(14.dp)
                    )
                    // copy keeps the rest of the caption style and only swaps the color, so the
                    // label matches the arrow's tint.
                    Text(
                        text = comparisonLabel,
                        style = AppTypography.caption.copy(color = VerdeSync)
                    )
                }
            }
        }
    }
}
