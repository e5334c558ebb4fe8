/*
 * Builds a report screen from a view model's state. RelatoriosScreen gets a RelatoriosViewModel
 * built on the container's relatorio repository and collects its state. It shows the state in a
 * LazyColumn inside the shared scaffold. relatoriosContent turns the summary figures and the three
 * lists in that state into list items, drawing each row with a small private composable. The
 * period chips pass the chosen period to the view model's onPeriodoSelected, and any new state it
 * emits recomposes the list.
 */
package br.com.zenleno.app.ui.relatorios

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.core.util.formatDateTimeBR
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppSectionCard
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.DateFilterChips
import br.com.zenleno.app.ui.components.ReportMetricCard
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.RosaClaro

@Composable
fun RelatoriosScreen(
    onVoltar: () -> Unit,
    onTabSelected: (AppTab) -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory lambda runs only when no RelatoriosViewModel is stored yet for this owner, so
    // later recompositions reuse the same instance and repository instead of building new ones.
    val vm: RelatoriosViewModel = viewModel(
        factory = GenericViewModelFactory { RelatoriosViewModel(container.relatorioRepository) },
    )
    // Collection pauses while the lifecycle is below STARTED, and each new emission recomposes
    // through the delegated uiState.
    val uiState by vm.uiState.collectAsStateWithLifecycle()

    // Only the scaffold's top and bottom insets are used: the list's horizontal padding is a fixed
    // AppSpacing.lg, and the extra bottom spacing keeps the last card clear of the bottom bar.
    AppScaffold(
        topBar = {
            AppTopBar(showBack = true, onBack = onVoltar, title = "Relatórios")
        },
        bottomBar = {
            AppBottomBar(currentTab = AppTab.MAIS, onTabSelected = onTabSelected)
        },
    ) { padding ->
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg,
                end = AppSpacing.lg,
                top = padding.calculateTopPadding(),
                bottom = padding.calculateBottomPadding() + AppSpacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            // Being an extension on LazyListScope, relatoriosContent can only be called inside a
            // lazy list's content lambda, which is why it is called here.
            relatoriosContent(viewModel = vm, uiState = uiState)
        }
    }
}

/**
 * The report as lazy items: period chips, the period's figures, its best-selling products, its
 * best customers and its sales. An empty list shows one line of text instead of rows.
 */
private fun LazyListScope.relatoriosContent(viewModel: RelatoriosViewModel, uiState: RelatoriosUiState) {
    val resumo = uiState.resumo
    item {
        // The method reference passes the chip's selected period straight to the view model.
        DateFilterChips(selected = uiState.periodo, onSelect = viewModel::onPeriodoSelected)
    }
    item {
        // Both cards get weight 1f, so they split the row's width equally after the md gap, and
        // the same holds for the next row.
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
            ReportMetricCard(Icons.Filled.AttachMoney, "Faturamento", formatCurrencyBRL(resumo.receitaTotal), modifier = Modifier.weight(1f))
            ReportMetricCard(Icons.Filled.ShoppingCart, "Custos", formatCurrencyBRL(resumo.custoTotal), modifier = Modifier.weight(1f))
        }
    }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
            ReportMetricCard(Icons.Filled.Receipt, "Despesas", formatCurrencyBRL(resumo.despesasTotal), modifier = Modifier.weight(1f))
            ReportMetricCard(Icons.Filled.Savings, "Lucro", formatCurrencyBRL(resumo.lucroLiquido), modifier = Modifier.weight(1f))
        }
    }
    item {
        AppSectionCard(title = "Produtos mais vendidos") {
            // With an empty list the message is drawn and the loop below draws nothing; with any
            // entry the message is skipped.
            if (uiState.produtosMaisVendidos.isEmpty()) TextoVazio("Nenhum produto vendido no período.")
            // Each bar is the product's quantity as a share of the best seller's.
            val maior = uiState.produtosMaisVendidos.maxOfOrNull { it.quantidadeTotal }?.coerceAtLeast(1) ?: 1
            uiState.produtosMaisVendidos.forEachIndexed { i, p ->
                Spacer(modifier = Modifier.height(AppSpacing.sm))
                // With quantities 40, 10 and 0, maior is 40 and the fractions are 1.0, 0.25 and
                // 0.0. If every quantity is 0, maior is forced to 1, so the division yields 0
                // rather than NaN. The position is i + 1, so ranks start at 1.
                RankingProdutoRow(i + 1, p.produtoNome, p.quantidadeTotal, p.quantidadeTotal.toFloat() / maior)
            }
        }
    }
    item {
        AppSectionCard(title = "Clientes que mais compraram") {
            if (uiState.clientesQueMaisCompraram.isEmpty()) TextoVazio("Nenhum cliente comprou no período.")
            uiState.clientesQueMaisCompraram.forEachIndexed { i, c ->
                Spacer(modifier = Modifier.height(AppSpacing.sm))
                // The total is formatted as reais here, so the row receives only display text.
                RankingClienteRow(i + 1, c.clienteNome, formatCurrencyBRL(c.totalGasto), c.quantidadeCompras)
            }
        }
    }
    item {
        AppSectionCard(title = "Vendas do período") {
            if (uiState.vendasDoPeriodo.isEmpty()) TextoVazio("Nenhuma venda no período.")
            uiState.vendasDoPeriodo.forEach { v ->
                Spacer(modifier = Modifier.height(AppSpacing.sm))
                // Each sale shows its createdAt as a formatted date-time label next to its
                // customer, item count and formatted total.
                VendaResumoRowItem(formatDateTimeBR(v.createdAt), v.clienteNome, v.quantidadeItens, formatCurrencyBRL(v.valorTotal))
            }
        }
    }
}

@Composable
private fun TextoVazio(texto: String) {
    // The top padding separates the message from the section title in the same way the rows'
    // spacers do.
    Text(
        text = texto,
        style = AppTypography.bodySmall,
        modifier = Modifier.padding(top = AppSpacing.sm),
    )
}

@Composable
private fun RankingProdutoRow(posicao: Int, nome: String, quantidade: Int, fracao: Float) {
    // The badge sits beside a column that takes the rest of the width via weight, and that column
    // holds the name and unit line above the progress bar.
    Row(verticalAlignment = Alignment.CenterVertically) {
        PosicaoBadge(posicao)
        Column(modifier = Modifier.weight(1f).padding(start = AppSpacing.sm)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = nome,
                    style = AppTypography.body.copy(color = Cacau),
                )
                Text(text = "$quantidade un.", style = AppTypography.bodySmall)
            }
            // The outer box is the full-width light track. RoundedCornerShape(50) is 50 percent,
            // which gives both bars round ends at their 6 dp height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppSpacing.xs)
                    .height(6.dp)
                    .background(RosaClaro, androidx.compose.foundation.shape.RoundedCornerShape(50)),
            ) {
                // The fraction is clamped to 0.05..1, so a product with 0.0 still shows a 5
                // percent sliver, while 0.25 stays a quarter of the track's width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fracao.coerceIn(0.05f, 1f))
                        .height(6.dp)
                        .background(CoralDestaque, androidx.compose.foundation.shape.RoundedCornerShape(50)),
                )
            }
        }
    }
}

@Composable
private fun RankingClienteRow(posicao: Int, nome: String, valor: String, compras: Int) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Grouping the badge and texts in an inner row lets SpaceBetween push the value to the far
        // end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            PosicaoBadge(posicao)
            Column(modifier = Modifier.padding(start = AppSpacing.sm)) {
                Text(text = nome, style = AppTypography.body.copy(color = Cacau))
                // A count of exactly 1 reads "1 compra"; every other count, including 0, uses
                // "compras".
                Text(
                    text = "$compras ${if (compras == 1) "compra" else "compras"}",
                    style = AppTypography.bodySmall,
                )
            }
        }
        Text(text = valor, style = AppTypography.moneyValue)
    }
}

@Composable
private fun VendaResumoRowItem(
    dataLabel: String,
    clienteNome: String,
    quantidadeItens: Int,
    valorFormatado: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null contentDescription makes the icon decorative, so accessibility services skip
            // it.
            Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = null, tint = CoralDestaque)
            Column(modifier = Modifier.padding(start = AppSpacing.sm)) {
                Text(text = clienteNome, style = AppTypography.cardTitle)
                Text(
                    text = "$dataLabel • $quantidadeItens itens",
                    style = AppTypography.bodySmall,
                )
            }
        }
        Text(text = valorFormatado, style = AppTypography.moneyValue)
    }
}

@Composable
private fun PosicaoBadge(posicao: Int) {
    // The badge is a fixed 24 dp circle with the number centred, used by both ranking rows.
    Box(
        modifier = Modifier
            .size(24.dp)
            .background(RosaClaro, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = posicao.toString(),
            style = AppTypography.caption.copy(color = CoralDestaque),
        )
    }
}
