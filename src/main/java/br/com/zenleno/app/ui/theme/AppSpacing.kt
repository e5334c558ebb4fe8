package br.com.zenleno.app.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Escala de espaçamento padronizada para toda a UI.
 * Use estes tokens em vez de dp cru para manter consistência.
 */
object AppSpacing {
    /**
     * Steps run 4, 8, 12, 16, 24, 32 dp; keep the scale ascending when adding tokens.
     */
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp
}
