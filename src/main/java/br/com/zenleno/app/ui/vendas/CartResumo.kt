/*
 * Shows the cart total on the left and the button that finishes the sale on the right, in one
 * full-width row.
 */
package br.com.zenleno.app.ui.vendas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.theme.AppTypography

/** The cart's total beside the button that finishes the sale. */
@Composable
internal fun CartResumo(
    total: Double,
    onFinalizarVenda: () -> Unit,
    isFinalizarEnabled: Boolean,
) {
    // SpaceBetween keeps the total at the left edge and the button at the right edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text("Total", style = AppTypography.caption)
            // The total is formatted as Brazilian currency only at display time. The stored value
            // stays a Double.
            Text(formatCurrencyBRL(total), style = AppTypography.moneyValue)
        }
        // PrimaryButton always fills the width, so here it takes all the width left after the
        // total column. It never shows a spinner here because loading is not passed.
        PrimaryButton(text = "Finalizar venda", onClick = onFinalizarVenda, enabled = isFinalizarEnabled)
    }
}
