/*
 * Shows the expense list screen for a selected period. A view model, built from the app
 * container's expense repository, exposes a state flow that this composable collects and redraws
 * on each change. The period chips send the chosen period back to the view model, and a card shows
 * the period total from the state. The list area shows a loading indicator, an empty state, or one
 * card per expense followed by a create button. Back navigation, tab changes, creating and editing
 * by uuid all go through the callbacks passed in.
 */
package br.com.zenleno.app.ui.despesas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.UiState
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.core.util.formatDateBR
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppCard
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.DateFilterChips
import br.com.zenleno.app.ui.components.EmptyState
import br.com.zenleno.app.ui.components.ErrorMessage
import br.com.zenleno.app.ui.components.LoadingState
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography

@Composable
fun DespesasScreen(
    onNovaDespesa: () -> Unit,
    onEditarDespesa: (String) -> Unit,
    onVoltar: () -> Unit,
    onTabSelected: (AppTab) -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory lambda captures the container's repository. viewModel reuses an existing
    // instance for the same owner, so the lambda only runs when none exists yet.
    val vm = viewModel<DespesasViewModel>(
        factory = GenericViewModelFactory { DespesasViewModel(container.despesaRepository) }
    )
    // Collection pauses while the lifecycle is below STARTED, so the state does not update while
    // the screen is in the background.
    val state by vm.uiState.collectAsStateWithLifecycle()

    // The list's top and bottom padding come from the scaffold's inner padding, so the first and
    // last items can scroll clear of the bars. The bottom also gets an extra lg gap.
    AppScaffold(
        topBar = {
            AppTopBar(title = "Despesas", showBack = true, onBack = onVoltar)
        },
        bottomBar = {
            AppBottomBar(currentTab = AppTab.MAIS, onTabSelected = onTabSelected)
        },
    ) { inner ->
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg,
                top = inner.calculateTopPadding(),
                end = AppSpacing.lg,
                bottom = inner.calculateBottomPadding() + AppSpacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) {
            item {
                // The chips highlight state.periodo rather than a local variable, so the selection
                // shown changes only after the view model publishes a new state.
                DateFilterChips(selected = state.periodo, onSelect = vm::onPeriodoSelected)
            }
            item {
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    Text(text = "Total de despesas no período", style = AppTypography.bodySmall)
                    // The total is read from the state as given, not summed from the listed
                    // expenses here.
                    Text(
                        text = formatCurrencyBRL(state.total),
                        modifier = Modifier.padding(top = AppSpacing.xs),
                        style = AppTypography.metricValue,
                    )
                }
            }
            // While carregando is true, only the loading item appears, whatever despesas holds.
            // Otherwise the current list is wrapped as Success.
            when (val s = if (state.carregando) UiState.Loading else UiState.Success(state.despesas)) {
                UiState.Loading -> item { LoadingState(modifier = Modifier.padding(vertical = AppSpacing.lg)) }
                is UiState.Error -> item { ErrorMessage(message = s.message) }
                is UiState.Success -> if (s.data.isEmpty()) {
                    item {
                        EmptyState(
                            icon = Icons.Filled.Receipt,
                            title = "Nenhuma despesa",
                            description = "Nenhuma despesa no período.",
                            actionLabel = "Nova despesa",
                            onAction = onNovaDespesa,
                        )
                    }
                } else {
                    // Each row is keyed by uuid so Compose keeps its state tied to that expense
                    // when the list changes. LazyColumn throws if two items share a key.
                    items(s.data, key = { it.uuid }) { d ->
                        AppCard(
                            onClick = { onEditarDespesa(d.uuid) },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text(text = d.descricao, style = AppTypography.titleMedium)
                            // A blank or whitespace-only category, such as "  ", is shown as "Sem
                            // categoria".
                            Text(
                                text = "${formatDateBR(d.data)} · ${d.categoria.ifBlank { "Sem categoria" }}",
                                style = AppTypography.bodySmall,
                            )
                            Text(
                                text = formatCurrencyBRL(d.valor),
                                style = AppTypography.titleMedium,
                            )
                        }
                    }
                    // This button appears only after a non-empty list. The empty state carries its
                    // own action to the same callback, so the Success case always shows exactly
                    // one create control.
                    item {
                        PrimaryButton(
                            text = "Nova despesa",
                            onClick = onNovaDespesa,
                            modifier = Modifier.fillMaxWidth(),
                            icon = Icons.Filled.Add,
                        )
                    }
                }
            }
        }
    }
}
