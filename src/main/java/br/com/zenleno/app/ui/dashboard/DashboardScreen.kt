/*
 * Builds the home dashboard. DashboardScreen gets a DashboardViewModel through the app container
 * and collects its UI state. It then lays out a scaffold: the top bar shows the store name, logo
 * and sync chip, and the bottom bar marks the home tab. The body is a lazy column filled by
 * dashboardContent, which turns state fields into cards and hands the navigation callbacks to
 * shortcut buttons. Data flows one way, from view model to state to composables, and the only call
 * back into the view model is the manual sync.
 */
package br.com.zenleno.app.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppCard
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.DashboardMetricCard
import br.com.zenleno.app.ui.components.SyncStatusChip
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CoralDestaque

@Composable
fun DashboardScreen(
    onNovaVenda: () -> Unit,
    onProdutos: () -> Unit,
    onClientes: () -> Unit,
    onRelatorios: () -> Unit,
    onConfiguracoes: () -> Unit,
    onTabSelected: (AppTab) -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory lambda runs only when this owner has no DashboardViewModel yet, so the
    // repositories are taken from the container once and the same instance is reused across
    // recompositions and configuration changes.
    val viewModel: DashboardViewModel = viewModel(
        factory = GenericViewModelFactory {
            DashboardViewModel(
                container.relatorioRepository,
                container.clienteRepository,
                container.syncRepository,
                container.configuracaoRepository,
            )
        },
    )
    // Collection pauses while the lifecycle is below STARTED. Because of the by delegation, every
    // composable that reads state recomposes when a new value arrives.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The scaffold's top and bottom insets go into the list's contentPadding rather than a
    // modifier, so rows can scroll behind the bars. The scaffold's horizontal padding is dropped
    // in favour of AppSpacing.lg on both sides, and an extra lg at the bottom keeps the last
    // shortcut row off the bottom bar.
    AppScaffold(
        topBar = {
            AppTopBar(
                nomeLoja = state.nomeLoja,
                logoPath = state.logoPath,
                actions = { DashboardTopBarActions(state) },
            )
        },
        bottomBar = { AppBottomBar(AppTab.INICIO, onTabSelected) },
    ) { padding ->
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg,
                top = padding.calculateTopPadding(),
                end = AppSpacing.lg,
                bottom = padding.calculateBottomPadding() + AppSpacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            // dashboardContent extends LazyListScope, so it can only be called inside this
            // builder. The view model is passed so the sync card can bind its button directly.
            dashboardContent(
                state,
                onNovaVenda,
                onProdutos,
                onClientes,
                onRelatorios,
                onConfiguracoes,
                viewModel,
            )
        }
    }
}

/** Chip de sincronização no canto da barra superior. */
@Composable
private fun DashboardTopBarActions(state: DashboardUiState) {
    // The end padding keeps the chip from touching the screen edge; the chip's look comes entirely
    // from syncStatus.chipState.
    SyncStatusChip(
        state = state.syncStatus.chipState,
        modifier = Modifier.padding(end = AppSpacing.sm),
    )
}

/**
 * Itens do dashboard, de cima para baixo: saudação, backup, números do dia e atalhos.
 */
private fun LazyListScope.dashboardContent(
    state: DashboardUiState,
    onNovaVenda: () -> Unit,
    onProdutos: () -> Unit,
    onClientes: () -> Unit,
    onRelatorios: () -> Unit,
    onConfiguracoes: () -> Unit,
    viewModel: DashboardViewModel,
) {
    // Each block is its own lazy item, so the column's spacedBy(lg) puts equal gaps between the
    // header, cards and shortcut rows.
    item { GreetingHeader(state.saudacao, state.dataLabel) }
    item {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = state.syncStatus.mensagem,
                style = AppTypography.bodySmall.copy(color = Cacau),
            )
            // A method reference stays stable across recompositions. The message above it changes
            // only when the view model publishes a new syncStatus.
            TextButton(onClick = viewModel::sincronizarAgora) { Text("Sincronizar agora") }
        }
    }
    item {
        // The subtitle combines the sale count with the formatted average ticket, so vendasHoje =
        // 3 reads "3 vendas • ticket médio " followed by the formatted ticketMedioHoje.
        DashboardMetricCard(
            icon = Icons.Filled.AttachMoney,
            title = "Vendido hoje",
            value = formatCurrencyBRL(state.totalVendidoHoje),
            subtitle = "${state.vendasHoje} vendas • ticket médio ${formatCurrencyBRL(state.ticketMedioHoje)}",
        )
    }
    item {
        DashboardMetricCard(
            icon = Icons.Filled.People,
            title = "Clientes atendidos hoje",
            value = state.clientesAtendidosHoje.toString(),
            subtitle = "${state.novosClientesHoje} novos clientes",
        )
    }
    // A null product name is the no-sales case: the value shows a dash, the subtitle reads
    // "Nenhuma venda hoje", and produtoMaisVendidoQtd is not shown at all.
    item {
        DashboardMetricCard(
            icon = Icons.Filled.EmojiEvents,
            title = "Mais vendido hoje",
            value = state.produtoMaisVendidoNome ?: "—",
            subtitle = if (state.produtoMaisVendidoNome == null) "Nenhuma venda hoje" else "${state.produtoMaisVendidoQtd} unidades",
        )
    }
    // Weight 1f on each button splits the row's width equally after spacing, so here each gets a
    // third. The two buttons in the next row each get a half, making them wider than these.
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
            ShortcutButton(Icons.Filled.PointOfSale, "Nova venda", onNovaVenda, Modifier.weight(1f))
            ShortcutButton(Icons.Filled.Cake, "Produtos", onProdutos, Modifier.weight(1f))
            ShortcutButton(Icons.Filled.People, "Clientes", onClientes, Modifier.weight(1f))
        }
    }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
            ShortcutButton(Icons.Filled.BarChart, "Relatórios", onRelatorios, Modifier.weight(1f))
            ShortcutButton(Icons.Filled.Settings, "Configurações", onConfiguracoes, Modifier.weight(1f))
        }
    }
}

/**
 * Stacks the date line, the greeting in the title style, and a fixed tagline. The calendar icon
 * has no content description because the date text beside it carries the meaning.
 */
@Composable
private fun GreetingHeader(saudacao: String, dataLabel: String) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Filled.CalendarMonth,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = CoralDestaque,
            )
            Text(
                text = dataLabel,
                style = AppTypography.bodySmall.copy(color = CoralDestaque),
                modifier = Modifier.padding(start = AppSpacing.xs),
            )
        }
        // Saudação destaque.
        Text(
            text = saudacao,
            style = AppTypography.screenTitle,
            modifier = Modifier.padding(top = AppSpacing.xs),
        )
        // Only a 2.dp gap separates this tagline from the greeting, tighter than the xs gap above
        // the greeting.
        Text(
            text = "Que seu dia seja doce e cheio de vendas! 💕",
            style = AppTypography.bodySmall.copy(color = Cacau),
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

@Composable
private fun ShortcutButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The clickable modifier is chained after the caller's modifier, which carries the row weight,
    // so the whole card, padding included, responds to taps.
    AppCard(
        modifier = modifier.clickable(onClick = onClick),
        contentPadding = PaddingValues(vertical = AppSpacing.lg),
    ) {
        // Filling the card's width lets the centred alignment center the icon and label across the
        // full button rather than within their own width.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = CoralDestaque,
            )
            Text(
                text = label,
                style = AppTypography.bodySmall.copy(color = Cacau, textAlign = TextAlign.Center),
                modifier = Modifier.padding(top = AppSpacing.xs),
            )
        }
    }
}
