/*
 * Draws the app's bottom navigation dock and picks which tab to highlight for a route. tabForRoute
 * maps a route string to an AppTab, and the caller passes that tab back in as currentTab.
 * AppBottomBar lays out one equal-width item per AppTab. Each BottomBarItem takes its icon from
 * iconsFor, except Produtos, and tints it by selection. The bar keeps no selection state of its
 * own: taps only report the tab through onTabSelected.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.Cake
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.People
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import br.com.zenleno.app.ui.navigation.AppRoutes
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BrancoSuave
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.RosaClaro

/**
 * Qual aba destacar para a rota atual. "Mais" abriga os módulos que não
 * couberam no dock principal. Rotas sem aba conhecida destacam "Início".
 */
fun tabForRoute(route: String?): AppTab = when {
    // The null case must come first, because the later startsWith calls rely on route being
    // smart-cast to non-null.
    route == null -> AppTab.INICIO
    route == AppRoutes.DASHBOARD -> AppTab.INICIO
    // Matching is by prefix, so any route beginning with these strings counts, with arguments or
    // not; for example "nova_venda/3" gives VENDAS.
    route.startsWith("nova_venda") || route.startsWith("venda_sucesso") -> AppTab.VENDAS
    route.startsWith("produto") -> AppTab.PRODUTOS
    route.startsWith("cliente") -> AppTab.CLIENTES
    route == AppRoutes.RELATORIOS -> AppTab.MAIS
    route == AppRoutes.CONFIGURACOES -> AppTab.MAIS
    route == AppRoutes.MAIS -> AppTab.MAIS
    // Branches are checked top to bottom, so a route that matches an earlier prefix never reaches
    // this group.
    route.startsWith("insumo") || route.startsWith("despesa") ||
        route.startsWith(AppRoutes.ASSINATURA) -> AppTab.MAIS
    else -> AppTab.INICIO
}

/**
 * Each getter builds a new TabIcons on every read, filled variant first and outlined second.
 */
private val Inicio get() = TabIcons(Icons.Filled.Home, Icons.Outlined.Home)
private val Vendas get() = TabIcons(Icons.Filled.ShoppingCart, Icons.Outlined.ShoppingCart)
private val Produtos get() = TabIcons(Icons.Filled.Home, Icons.Outlined.Home)
private val Clientes get() = TabIcons(Icons.Filled.People, Icons.Outlined.People)
private val Mais get() = TabIcons(Icons.Filled.MoreHoriz, Icons.Outlined.MoreHoriz)

/**
 * The when has no else branch, so adding an AppTab constant will not compile until it is mapped
 * here.
 */
private fun iconsFor(tab: AppTab): TabIcons = when (tab) {
    AppTab.INICIO -> Inicio
    AppTab.VENDAS -> Vendas
    AppTab.PRODUTOS -> Produtos
    AppTab.CLIENTES -> Clientes
    AppTab.MAIS -> Mais
}

@Composable
fun AppBottomBar(
    currentTab: AppTab,
    onTabSelected: (AppTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Surface colour reaches behind the system navigation bar, while the Row padding below
    // keeps the items above it.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = BrancoSuave,
        tonalElevation = 3.dp,
        shadowElevation = 8.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 4.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Items follow the enum's declaration order, and weight(1f) gives each tab an equal
            // share of the width.
            AppTab.values().forEach { tab ->
                BottomBarItem(
                    tab = tab,
                    selected = tab == currentTab,
                    onClick = { onTabSelected(tab) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

@Composable
private fun BottomBarItem(
    tab: AppTab,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The icon and the label share one tint, so both change colour together when the tab is
    // selected.
    val tint = if (selected) CoralDestaque else Cacau
    val label = tab.label
    // Produtos usa o ícone de bolo: preenchido quando ativo, outline quando
    // inativo. As demais abas vêm de iconsFor.
    val icon = when (tab) {
        AppTab.PRODUTOS -> if (selected) Icons.Filled.Cake else Icons.Outlined.Cake
        else -> {
            val icons = iconsFor(tab)
            if (selected) icons.selected else icons.unselected
        }
    }

    // Modifier order matters here: clickable comes before the outer padding, so the tap area
    // includes that 4dp margin. The highlight is drawn inside the margin, and the inner 6dp
    // padding sits within the highlight.
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 4.dp)
            .background(
                color = if (selected) RosaClaro else Color.Transparent,
                shape = RoundedCornerShape(14.dp),
            )
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label doubles as the accessibility description, so the icon and the caption announce
        // the same text.
        Icon(
            imageVector = icon,
            contentDescription = label,
            tint = tint,
        )
        Text(
            text = label,
            modifier = Modifier.padding(top = 2.dp),
            style = AppTypography.caption.copy(color = tint),
        )
    }
}
