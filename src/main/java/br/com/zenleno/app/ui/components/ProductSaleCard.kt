/*
 * Renders one tappable product card: an image with an optional star badge laid over its top-left
 * corner, then the name, the price text and, when stock is zero, a "Sem estoque" notice. The
 * composable holds no state; everything shown comes from its parameters. The price arrives already
 * formatted and is shown as given.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.Erro
import br.com.zenleno.app.ui.theme.BrancoSuave

/**
 * fotoPath, isCombo and estoque are optional and default to no image path, no badge and no stock
 * notice.
 */
@Composable
fun ProductSaleCard(
    nome: String,
    precoFormatado: String,
    modifier: Modifier = Modifier,
    fotoPath: String? = null,
    isCombo: Boolean = false,
    estoque: Int? = null,
    onClick: () -> Unit,
) {
    // The click handler is on the card's modifier, so the whole card is one click target; zero
    // content padding is passed so the image can span the card's width.
    AppCard(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        contentPadding = PaddingValues(0.dp),
    ) {
        Box {
            // The 1.3 aspect ratio makes the image height follow the card width, for example 130
            // dp wide gives 100 dp tall.
            ProductImage(
                fotoPath = fotoPath,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.3f),
            )
            // Box stacks its children at the top-start corner, so the badge sits over the image's
            // top-left, and only its bottom-end corner is rounded.
            if (isCombo) {
                Surface(
                    shape = RoundedCornerShape(bottomEnd = 12.dp),
                    color = CoralDestaque,
                    modifier = Modifier.padding(0.dp),
                ) {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        tint = BrancoSuave,
                        modifier = Modifier
                            .padding(4.dp)
                            .size(16.dp),
                    )
                }
            }
        }
        // Text gets md padding separately, since the card itself adds none.
        Column(modifier = Modifier.padding(AppSpacing.md)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the name the row's remaining width, so a long name is cut to
                // one line with an ellipsis.
                Text(
                    text = nome,
                    style = AppTypography.cardTitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
            }
            Text(
                text = precoFormatado,
                style = AppTypography.moneyValue,
                modifier = Modifier.padding(top = AppSpacing.xs),
            )
            // Only an exact 0 shows the notice; null, 3 or -1 show nothing.
            if (estoque != null && estoque == 0) {
                Text(
                    text = "Sem estoque",
                    style = AppTypography.caption.copy(color = Erro),
                    modifier = Modifier.padding(top = AppSpacing.xs),
                )
            }
        }
    }
}
