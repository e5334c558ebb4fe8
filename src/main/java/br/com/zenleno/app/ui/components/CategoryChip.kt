/*
 * Renders a filter chip as a clickable Surface. Selection switches the fill, the border and one
 * foreground color shared by the icon and the text. The optional icon and the count change only
 * what the row contains, not how it is laid out.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import br.com.zenleno.app.ui.theme.BordaSuave
import br.com.zenleno.app.ui.theme.BrancoSuave
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.ChipShape
import br.com.zenleno.app.ui.theme.CoralDestaque

/**
 * Chip de filtro: preenchido em CoralDestaque quando selecionado, contornado quando não. Um count
 * aparece entre parênteses após o rótulo.
 */
@Composable
fun CategoryChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    count: Int? = null,
) {
    // One foreground color is used for both the icon, through contentColor, and the text.
    val foreground = if (selected) BrancoSuave else Cacau
    // Selected chips are filled and borderless, while unselected ones get a 1 dp BordaSuave
    // outline. This keeps the two states apart on the same background.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = ChipShape,
        color = if (selected) CoralDestaque else BrancoSuave,
        contentColor = foreground,
        border = if (selected) null else BorderStroke(1.dp, BordaSuave),
    ) {
        // Items in the row are spaced by xs, so an icon and the label stay evenly apart.
        Row(
            modifier = Modifier.padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (leadingIcon != null) {
                // The icon is fixed at 16 dp whatever size the vector has.
                Icon(imageVector = leadingIcon, contentDescription = null, modifier = Modifier.size(16.dp))
            }
            // The color is set on the style itself, so the text follows the selection whatever
            // color that style carries. Example: label "Bolos" with count 3 shows "Bolos (3)",
            // count 0 shows "Bolos (0)", and a null count shows just "Bolos".
            Text(
                text = if (count != null) "$label ($count)" else label,
                style = AppTypography.bodySmall.copy(color = foreground),
            )
        }
    }
}
