/*
 * Shows the "Mais" tab as a scrolling list of tappable cards, each of which opens another area of
 * the app through a callback supplied by the caller. MaisScreen places the list in AppScaffold
 * with an empty top bar and the shared bottom bar marked on the MAIS tab. Every entry is built by
 * the private MaisItem, so all cards share one icon, title, subtitle and chevron layout. The
 * screen holds no state of its own and only forwards clicks, leaving navigation to the caller.
 */
package br.com.zenleno.app.ui.mais

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Egg
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppCard
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CacauSuave
import br.com.zenleno.app.ui.theme.CoralDestaque

/**
 * Each on* callback runs when its card is tapped, and onTabSelected goes straight to the bottom
 * bar, so tab switching is also handled by the caller.
 */
@Composable
fun MaisScreen(
    onRelatorios: () -> Unit,
    onConfiguracoes: () -> Unit,
    onInsumos: () -> Unit,
    onDespesas: () -> Unit,
    onAssinatura: () -> Unit,
    onTabSelected: (AppTab) -> Unit,
) {
    // The insets from innerPadding are passed as LazyColumn contentPadding rather than as a
    // padding modifier, so the cards can scroll through the padded area while the last card can
    // still scroll fully clear of the bottom bar.
    AppScaffold(
        topBar = { },
        bottomBar = { AppBottomBar(currentTab = AppTab.MAIS, onTabSelected = onTabSelected) },
    ) { innerPadding ->
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg,
                top = innerPadding.calculateTopPadding(),
                end = AppSpacing.lg,
                // Espaço da barra inferior mais uma folga visível no fim da lista.
                bottom = innerPadding.calculateBottomPadding() + AppSpacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) {
            // Cards appear on screen in the order of these item blocks, and because each card is
            // its own item, spacedBy(AppSpacing.md) puts the gap between cards.
            item {
                MaisItem(
                    icon = Icons.AutoMirrored.Filled.TrendingUp,
                    titulo = "Relatórios",
                    subtitulo = "Vendas, produtos e clientes em destaque",
                    onClick = onRelatorios,
                )
            }
            item {
                MaisItem(
                    icon = Icons.Filled.Egg,
                    titulo = "Insumos",
                    subtitulo = "Ingredientes usados na produção e estoque deles",
                    onClick = onInsumos,
                )
            }
            item {
                MaisItem(
                    icon = Icons.Filled.Receipt,
                    titulo = "Despesas",
                    subtitulo = "Aluguel, embalagem, energia e outros custos fixos",
                    onClick = onDespesas,
                )
            }
            item {
                MaisItem(
                    icon = Icons.Filled.Star,
                    titulo = "Assinatura",
                    subtitulo = "Seu plano, período de teste e limite de produtos",
                    onClick = onAssinatura,
                )
            }
            item {
                MaisItem(
                    icon = Icons.Filled.Settings,
                    titulo = "Configurações",
                    subtitulo = "Loja, sincronização, backup e dispositivo",
                    onClick = onConfiguracoes,
                )
            }
        }
    }
}

/**
 * Builds one entry card with a leading icon, a title over a subtitle, and a trailing chevron.
 */
@Composable
private fun MaisItem(
    icon: ImageVector,
    titulo: String,
    subtitulo: String,
    onClick: () -> Unit,
) {
    // With fillMaxWidth before clickable, the whole card width reacts to a tap, not just the text.
    AppCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // contentDescription is null because the title and subtitle already carry the meaning
            // for screen readers.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = CoralDestaque,
            )
            // weight(1f) gives the text column all the width left between the two icons, so a long
            // subtitle wraps instead of pushing the chevron off the card.
            Column(modifier = Modifier.weight(1f).padding(start = AppSpacing.md)) {
                Text(titulo, style = AppTypography.cardTitle)
                // copy keeps the bodySmall size and spacing and changes only the color.
                Text(subtitulo, style = AppTypography.bodySmall.copy(color = CacauSuave))
            }
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                tint = Cacau,
            )
        }
    }
}
