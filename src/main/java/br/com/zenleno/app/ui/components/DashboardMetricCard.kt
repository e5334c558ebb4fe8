/*
 * Renders a full-width metric card with a 40 dp circular badge holding a tinted icon, plus a
 * column of title, value and subtitle text. The caller supplies all content as a vector and three
 * plain strings. The card keeps no state and handles no clicks, so it only redraws when its inputs
 * change.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.RosaClaro

@Composable
fun DashboardMetricCard(
    icon: ImageVector,
    title: String,
    value: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    AppCard(modifier = modifier.fillMaxWidth()) {
        // The circle is fixed at 40 dp whatever the icon's own size. With the icon's 8 dp padding
        // on each side, the glyph draws in the inner 24 dp.
        Surface(
            modifier = Modifier.size(40.dp),
            shape = CircleShape,
            color = RosaClaro,
        ) {
            // The content description is null, so accessibility services skip the icon and read
            // only the three texts.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.padding(8.dp),
                tint = CoralDestaque,
            )
        }
        // The caller's modifier goes only to the outer card. This column gets just a top padding
        // from the theme spacing.
        Column(modifier = Modifier.padding(top = AppSpacing.sm)) {
            Text(text = title, style = AppTypography.bodySmall)
            Text(text = value, style = AppTypography.metricValue)
            Text(text = subtitle, style = AppTypography.caption)
        }
    }
}
