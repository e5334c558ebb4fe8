/*
 * Builds one client row from values the caller has already prepared, so the card itself only
 * derives the initial, formats the phone through formatPhoneBR and picks the wording of the
 * purchase count. Nothing is loaded or remembered here. Every value comes in as a parameter, so a
 * changed argument simply redraws the card.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.core.util.formatPhoneBR
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.RosaClaro

/**
 * Card de cliente na lista: inicial do nome, nome e celular à esquerda; total gasto, número de
 * compras e data da última compra (quando houver) à direita.
 */
@Composable
fun ClientCard(
    name: String,
    phone: String,
    totalSpent: String,
    purchaseCount: Int,
    lastPurchase: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = ClientCardEmptyAction,
) {
    // fillMaxWidth is appended after the caller's modifier, so the card always spans the width it
    // is offered, whatever else the caller sets.
    AppCard(modifier = modifier.fillMaxWidth(), onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Surface(
                modifier = Modifier.size(44.dp),
                shape = CircleShape,
                color = RosaClaro,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text(
                        text = name.trim().take(1).uppercase(),
                        style = AppTypography.cardTitle.copy(color = CoralDestaque),
                    )
                }
            }
            // weight(1f) gives this column whatever width the avatar and the right column leave
            // over, so a long name is ellipsized instead of pushing the totals off the card.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = AppSpacing.md),
            ) {
                Text(
                    text = name,
                    style = AppTypography.cardTitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The phone arrives unformatted and is formatted only for display.
                Text(text = formatPhoneBR(phone), style = AppTypography.bodySmall)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(text = totalSpent, style = AppTypography.moneyValue)
                // Only exactly 1 uses the singular. 0 gives "0 compras" and 5 gives "5 compras".
                Text(
                    text = if (purchaseCount == 1) "1 compra" else "$purchaseCount compras",
                    style = AppTypography.caption,
                )
                // Only null hides the line. An empty string would still print "Última: " with
                // nothing after it.
                if (lastPurchase != null) {
                    Text(text = "Última: $lastPurchase", style = AppTypography.caption)
                }
            }
        }
    }
}
