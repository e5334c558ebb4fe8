package br.com.zenleno.app.ui.relatorios

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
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
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.cacau
import br.com.zenleno.app.ui.theme.coralDestaque
import br.com.zenleno.app.ui.theme.rosaClaro

@Composable
fun RelatoriosScreen(
    onVoltar: () -> Unit,
    onTabSelected: (AppTab) -> Unit,
) {
    val container = LocalAppContainer.current
    // viewModel returns the instance already held by the current owner, so the factory and its
    // repository lookup only run when none exists yet.
    val vm: RelatoriosViewModel = viewModel(
        factory = GenericViewModelFactory { RelatoriosViewModel(container.relatorioRepository) },
    )
    // Collection pauses while the lifecycle is below STARTED, so no updates are consumed off
    // screen.
    val uiState by vm.uiState.collectAsStateWithLifecycle()

    // The list takes its top and bottom insets from the scaffold so neither bar covers content.
    // The bottom gets an extra lg so the last item does not sit flush against the bottom bar.
    AppScaffold(
        topBar = {
            AppTopBar(showBack = true, onBack = onVoltar, showMenu = false, titulo = "Relatórios")
        },
        bottomBar = {
            AppBottomBar(selecionado = AppTab.MAIS, onSelecionado = onTabSelected)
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
            // Sections are emitted as lazy items from the collected snapshot rather than read from
            // the view model directly.
            relatoriosContent(viewModel = vm, uiState = uiState)
        }
    }
}

@Composable
private fun TextoVazio(texto: String) {
    Text(
        text = texto,
        style = AppTypography.bodySmall,
        modifier = Modifier.padding(top = AppSpacing.sm),
    )
}

@Composable
private fun RankingProdutoRow(posicao: Int, nome: String, quantidade: Int, fracao: Float) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        PosicaoBadge(posicao)
        // weight(1f) gives the name, count and bar all width left after the badge.
        Column(modifier = Modifier.weight(1f).padding(start = AppSpacing.sm)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = nome,
                    style = AppTypography.body.copy(color = cacau),
                )
                Text(text = "$quantidade un.", style = AppTypography.bodySmall)
            }
            // The rosaClaro track spans the full width and the coralDestaque fill is drawn over it
            // from the start. RoundedCornerShape(50) rounds both bars by 50 percent, giving
            // pill-shaped ends.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppSpacing.xs)
                    .height(6.dp)
                    .background(rosaClaro, androidx.compose.foundation.shape.RoundedCornerShape(50)),
            ) {
                // The fraction is clamped to 0.05..1, so a zero, negative or tiny share still
                // shows a visible sliver and an overflow never exceeds the track. For example,
                // 0.02 draws at 0.05 and 1.3 draws at full width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fracao.coerceIn(0.05f, 1f))
                        .height(6.dp)
                        .background(coralDestaque, androidx.compose.foundation.shape.RoundedCornerShape(50)),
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
        Row(verticalAlignment = Alignment.CenterVertically) {
            PosicaoBadge(posicao)
            Column(modifier = Modifier.padding(start = AppSpacing.sm)) {
                Text(text = nome, style = AppTypography.body.copy(color = cacau))
                // Only exactly 1 takes the singular; 0 reads "0 compras".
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
            // The icon is decorative; the adjacent texts carry the information.
            Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = null, tint = coralDestaque)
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
    Box(
        modifier = Modifier
            .size(24.dp)
            .background(rosaClaro, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = posicao.toString(),
            style = AppTypography.caption.copy(color = coralDestaque),
        )
    }
}
