package br.com.zenleno.app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Par de ícones (selecionado / não selecionado) de uma aba.
 */
data class TabIcons(
    val selected: ImageVector,
    val unselected: ImageVector,
)
