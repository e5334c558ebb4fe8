package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import br.com.zenleno.app.ui.theme.CoralDestaque

/**
 * Ícone da marca (bolo) mostrado no lugar de uma foto ausente.
 */
@Composable
fun BrandPlaceholderIcon(size: Dp, modifier: Modifier = Modifier) {
    // The size is applied after the caller's modifier. No description is set, so screen readers
    // skip the icon.
    Icon(
        imageVector = Icons.Filled.Cake,
        contentDescription = null,
        tint = CoralDestaque,
        modifier = modifier.size(size),
    )
}
