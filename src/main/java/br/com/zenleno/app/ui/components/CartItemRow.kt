/*
 * Draws one shopping-cart line in Jetpack Compose: a thumbnail tile, the name and unit price, a
 * quantity stepper, the subtotal and a remove button. None of these composables hold state. The
 * caller passes in the quantity and preformatted price strings, and the click callbacks go
 * straight to the buttons. For a change to appear, the caller must update its own data and
 * recompose. QuantityStepper is public and can be used elsewhere, while StepperButton is private
 * and is drawn only by the stepper.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.RosaClaro
import coil.compose.AsyncImage

/**
 * Linha de item do carrinho (componente só fill-width).
 *
 * Layout: [Avatar 44dp] [nome + preço unitário] [QuantityStepper] [subtotal] [remover]
 */
@Composable
fun CartItemRow(
    nome: String,
    precoUnitarioFormatado: String,
    quantidade: Int,
    subtotalFormatado: String,
    modifier: Modifier = Modifier,
    fotoPath: String? = null,
    onIncrement: () -> Unit,
    onDecrement: () -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tile is a fixed 44dp square. Its rose color shows behind the placeholder, and the
        // photo is clipped to the same 12dp radius so the cropped image keeps the rounded corners.
        Surface(
            modifier = Modifier.size(44.dp),
            shape = RoundedCornerShape(12.dp),
            color = RosaClaro,
        ) {
            // Only a null path falls back to the placeholder; any other string is handed to Coil
            // to load.
            if (fotoPath != null) {
                AsyncImage(
                    model = fotoPath,
                    contentDescription = null,
                    modifier = Modifier.clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // The Box centers the 20dp placeholder inside the 44dp tile.
                Box(contentAlignment = Alignment.Center) {
                    BrandPlaceholderIcon(size = 20.dp)
                }
            }
        }
        // weight(1f) gives this column only the width left after the stepper, subtotal and button
        // are measured. A long name is therefore cut to one line with an ellipsis and cannot push
        // those controls out of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = AppSpacing.md),
        ) {
            Text(
                text = nome,
                style = AppTypography.cardTitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = precoUnitarioFormatado,
                style = AppTypography.bodySmall,
            )
        }
        // The stepper sets no limits on the quantity. Decrement is called even when the quantity
        // is 1, so the caller decides whether the value can go lower.
        QuantityStepper(
            quantidade = quantidade,
            onIncrement = onIncrement,
            onDecrement = onDecrement,
        )
        // The subtotal is shown exactly as passed in. The caller must keep it consistent with the
        // quantity, for example a unit price of 10 with quantity 3 should show 30.
        Text(
            text = subtotalFormatado,
            style = AppTypography.moneyValue,
            modifier = Modifier.padding(start = AppSpacing.md),
        )
        // Removing the item is its own action and does not require stepping the quantity down to
        // zero.
        IconButton(onClick = onRemove) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "Remover item",
                tint = CoralDestaque,
            )
        }
    }
}

@Composable
fun QuantityStepper(
    quantidade: Int,
    onIncrement: () -> Unit,
    onDecrement: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // RoundedCornerShape(50) means 50 percent corners, which gives the background a pill shape.
    Row(
        modifier = modifier
            .background(RosaClaro, RoundedCornerShape(50))
            .padding(horizontal = AppSpacing.xs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
    ) {
        StepperButton(icon = Icons.Filled.Remove, onClick = onDecrement)
        Text(
            text = quantidade.toString(),
            style = AppTypography.cardTitle.copy(color = Cacau),
            modifier = Modifier.padding(horizontal = AppSpacing.xs),
        )
        StepperButton(icon = Icons.Filled.Add, onClick = onIncrement)
    }
}

/**
 * This is a 24dp circle whose whole area is clickable. The 4dp padding leaves a 16dp white glyph
 * in the center.
 */
@Composable
private fun StepperButton(icon: ImageVector, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .size(24.dp)
            .clickable(onClick = onClick),
        shape = CircleShape,
        color = CoralDestaque,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.padding(4.dp),
            tint = Color.White,
        )
    }
}
