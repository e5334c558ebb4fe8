/*
 * Lays out a label and its value on one full-width row and makes the pair a single accessibility
 * node. A caller can replace what screen readers announce for that node.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography

/**
 * Linha rótulo × valor: rótulo à esquerda, valor à direita. Leitores de tela anunciam a linha
 * como um só item, com o contentDescription dado.
 */
@Composable
fun KeyValueRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // mergeDescendants joins both Texts into one node. When no contentDescription is given, a
    // screen reader reads the merged text of the label and the value.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = AppSpacing.xs)
            .semantics(mergeDescendants = true) {
                // The description is set only when one was passed. A null default therefore keeps
                // the children's own text as what gets announced.
                if (contentDescription != null) this.contentDescription = contentDescription
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With weight(1f), the label takes all the width the value does not need and wraps if it
        // is long. The value keeps its natural width at the right edge.
        Text(
            text = label,
            style = AppTypography.bodySmall,
            modifier = Modifier.weight(1f),
        )
        // The start padding keeps a gap between the value and a label that fills its whole share.
        Text(
            text = value,
            style = AppTypography.cardTitle,
            modifier = Modifier.padding(start = AppSpacing.sm),
        )
    }
}
