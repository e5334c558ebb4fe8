/*
 * Supplies the "Planos disponíveis" title as a lazy-list item lambda, styled with the card title
 * typography.
 */
package br.com.zenleno.app.ui.assinatura

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import br.com.zenleno.app.ui.theme.AppTypography

internal val planosDisponiveisHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "Planos disponíveis",
        style = AppTypography.cardTitle
    )
}
