/*
 * Shows one chip per PeriodoRelatorio value in a horizontally scrollable row, and highlights the
 * chip equal to selected. Tapping a chip only reports its period through onSelect. The caller must
 * pass the new value back as selected for the highlight to move.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import br.com.zenleno.app.domain.model.PeriodoRelatorio
import br.com.zenleno.app.ui.theme.AppSpacing

@Composable
fun DateFilterChips(
    selected: PeriodoRelatorio,
    onSelect: (PeriodoRelatorio) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The horizontal scroll lets the chips run past the screen width instead of being clipped.
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // Chips follow the enum's declaration order. Only PERSONALIZADO gets a calendar icon, and
        // every other period passes null.
        PeriodoRelatorio.entries.forEach { periodo ->
            CategoryChip(
                label = periodo.label,
                selected = periodo == selected,
                onClick = { onSelect(periodo) },
                leadingIcon = if (periodo == PeriodoRelatorio.PERSONALIZADO) Icons.Filled.CalendarMonth else null,
            )
        }
    }
}
