/*
 * Draws a product card in Jetpack Compose: an image area on top, then a padded column with name,
 * category, price, an optional stock line and a row holding an active/inactive badge and an edit
 * button. ProductCard hands fotoPath to ProductImage, which loads it with Coil's AsyncImage or
 * falls back to a placeholder, and hands ativo to StatusBadge, which picks label and colors from
 * it. No state is kept; everything comes from parameters, and the edit tap is forwarded to the
 * caller's onEditClick.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.R
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.CacauSuave
import br.com.zenleno.app.ui.theme.CardRadius
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.Erro
import br.com.zenleno.app.ui.theme.RosaClaro
import br.com.zenleno.app.ui.theme.VerdeClaroSync
import br.com.zenleno.app.ui.theme.VerdeSync

import coil.compose.AsyncImage

/**
 * The price arrives already formatted and is shown as is; a null estoque hides the stock line
 * entirely, and the default onEditClick makes the edit button do nothing.
 */
@Composable
fun ProductCard(
    nome: String,
    categoria: String,
    precoFormatado: String,
    ativo: Boolean,
    modifier: Modifier = Modifier,
    fotoPath: String? = null,
    estoque: Int? = null,
    onEditClick: () -> Unit = {},
) {
    // Zero content padding lets the image reach the card edges; the text column below adds its own
    // md padding instead.
    AppCard(modifier = modifier.fillMaxWidth(), contentPadding = PaddingValues(0.dp)) {
        // With aspectRatio 1.2 the height is width divided by 1.2, so a 300dp wide card gets a
        // 250dp tall image.
        ProductImage(
            fotoPath = fotoPath,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.2f),
        )

        Column(
            modifier = Modifier.padding(AppSpacing.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Long names are cut to one line with an ellipsis so every card's text block keeps the
            // same height for the name.
            Text(
                text = nome,
                style = AppTypography.cardTitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 6dp coral dot marks the category label that follows it.
                Box(
                    Modifier
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(CoralDestaque),
                )
                Text(
                    text = categoria,
                    modifier = Modifier.padding(start = AppSpacing.xs),
                    style = AppTypography.caption,
                )
            }

            Text(
                text = precoFormatado,
                modifier = Modifier.padding(top = AppSpacing.xs),
                style = AppTypography.moneyValue,
            )

            if (estoque != null) {
                // Any count above zero, such as 5, shows "Estoque: 5" in CacauSuave; zero or a
                // negative count shows "Sem estoque" in the error color.
                val estoqueColor = if (estoque > 0) CacauSuave else Erro
                val estoqueLabel = if (estoque > 0) "Estoque: $estoque" else "Sem estoque"
                Text(
                    text = estoqueLabel,
                    modifier = Modifier.padding(top = AppSpacing.xs),
                    style = AppTypography.caption.copy(color = estoqueColor),
                )
            }

            // SpaceBetween pushes the badge to the left edge and the edit button to the right
            // edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppSpacing.xs),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StatusBadge(ativo = ativo)
                // The button is sized to 32dp around an 18dp icon, which keeps the row compact.
                IconButton(
                    onClick = onEditClick,
                    modifier = Modifier.size(32.dp),
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_edit_pencil),
                        contentDescription = "Editar produto",
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.size(18.dp),
                    )
                }
            }
        }
    }
}

/**
 * The label reads "Ativo" or "Inativo", on a pill-shaped Surface.
 */
@Composable
private fun StatusBadge(ativo: Boolean) {
    // An inactive badge uses CacauSuave at 15% alpha as its fill, while the text below uses the
    // full color, so the text stays readable on its own tint.
    Surface(
        shape = CircleShape,
        color = if (ativo) VerdeClaroSync else CacauSuave.copy(alpha = 0.15f),
    ) {
        Text(
            text = if (ativo) "Ativo" else "Inativo",
            modifier = Modifier.padding(
                horizontal = AppSpacing.sm,
                vertical = 2.dp,
            ),
            style = AppTypography.caption.copy(
                color = if (ativo) VerdeSync else CacauSuave,
            ),
        )
    }
}

/**
 * Only the top corners are clipped, with CardRadius, so the image follows the card's rounded top
 * while its bottom edge meets the text column square.
 */
@Composable
fun ProductImage(
    fotoPath: String?,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(topStart = CardRadius, topEnd = CardRadius)),
        contentAlignment = Alignment.TopStart,
    ) {
        if (fotoPath != null) {
            // Crop scales the photo to fill the 1.2 box and cuts off whatever overflows; the null
            // contentDescription makes accessibility services skip the image.
            AsyncImage(
                model = fotoPath,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.2f),
                contentScale = ContentScale.Crop,
            )
        } else {
            // No photo: show the brand placeholder on a tinted background
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.2f)
                    .background(
                        color = RosaClaro,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                BrandPlaceholderIcon(size = 32.dp)
            }
        }
    }
}
