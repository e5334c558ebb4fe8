/*
 * Renders the client list screen: a ClientesViewModel is built from the app container's
 * clienteRepository, and the screen draws everything from the single state snapshot it emits.
 * Search text and chip taps go back to the view model through onSearchChange and onFiltroSelected.
 * Navigation actions (new client, opening a client, switching tabs) are passed to the caller's
 * callbacks. The lazy list shows, in order, the search field, the filter chips, an empty-state
 * message when it applies, one card per client, and a trailing "Novo cliente" button.
 */
package br.com.zenleno.app.ui.clientes

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.core.util.formatDateBR
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.CategoryChip
import br.com.zenleno.app.ui.components.ClientCard
import br.com.zenleno.app.ui.components.EmptyState
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing

/**
 * Lista de clientes com busca, filtros e resumo de compras.
 */
@Composable
fun ClientesScreen(
    onNovoCliente: () -> Unit,
    onClienteClick: (String) -> Unit,
    onTabSelected: (AppTab) -> Unit
) {
    val container = LocalAppContainer.current
    // A new factory object is created on every recomposition, but viewModel(factory = ...) only
    // calls it when no ClientesViewModel exists yet for the current ViewModelStoreOwner, so the
    // same instance and repository are reused.
    val factory = GenericViewModelFactory { ClientesViewModel(container.clienteRepository) }
    val vm: ClientesViewModel = viewModel(factory = factory)
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
    // updates emitted while the screen is hidden are drawn when it becomes visible again.
    val state by vm.uiState.collectAsStateWithLifecycle()

    AppScaffold(
        topBar = {
            AppTopBar(
                title = "Clientes",
                actions = {
                    IconButton(onClick = onNovoCliente) {
                        Icon(Icons.Filled.PersonAdd, contentDescription = "Novo cliente")
                    }
                }
            )
        },
        bottomBar = { AppBottomBar(currentTab = AppTab.CLIENTES, onTabSelected = onTabSelected) }
    ) { padding ->
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg, end = AppSpacing.lg,
                top = padding.calculateTopPadding(),
                bottom = padding.calculateBottomPadding() + AppSpacing.lg
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
        ) {
            item {
                // The field shows state.searchQuery rather than local text, so a keystroke appears
                // only after vm.onSearchChange updates the state. The empty label leaves the
                // placeholder as the only hint.
                AppTextField(
                    value = state.searchQuery,
                    onValueChange = vm::onSearchChange,
                    label = "",
                    placeholder = "Buscar por nome ou celular",
                    leadingIcon = Icons.Filled.Search
                )
            }

            // Chips de filtro
            item {
                // horizontalScroll lets the chips extend past the screen width instead of wrapping
                // or being clipped.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                    verticalAlignment = Alignment.Top
                ) {
                    // One chip is drawn per ClienteFiltro entry, in declaration order. Because the
                    // when is exhaustive, a new entry will not compile until its count is mapped
                    // here.
                    ClienteFiltro.entries.forEach { filtro ->
                        val total = when (filtro) {
                            ClienteFiltro.TODOS -> state.totalTodos
                            ClienteFiltro.COM_COMPRAS -> state.totalComCompras
                            ClienteFiltro.SEM_COMPRAS -> state.totalSemCompras
                            ClienteFiltro.RECENTES -> state.totalRecentes
                        }
                        // A chip is marked selected only when it equals state.filtro, so at most
                        // one chip is highlighted.
                        CategoryChip(
                            label = filtro.label,
                            selected = state.filtro == filtro,
                            onClick = { vm.onFiltroSelected(filtro) },
                            count = total
                        )
                    }
                }
            }

            // The carregando check keeps the empty message hidden during loading, so a list that
            // is empty only because it has not loaded yet shows no "not found" text.
            if (state.clientes.isEmpty() && !state.carregando) {
                item {
                    // vazioPorFiltro decides which message fits. One says the current search or
                    // filter matched nobody. The other says no client has been registered yet.
                    if (state.vazioPorFiltro) {
                        EmptyState(
                            icon = Icons.Filled.SearchOff,
                            title = "Nenhum cliente encontrado",
                            description = "Tente outra busca ou escolha outro filtro."
                        )
                    } else {
                        EmptyState(
                            icon = Icons.Filled.People,
                            title = "Nenhum cliente cadastrado",
                            description = "Cadastre o primeiro cliente para começar a acompanhar as compras."
                        )
                    }
                }
            }

            // Keying by cliente.uuid keeps each card's identity stable when filtering reorders or
            // removes rows. LazyColumn throws if two rows share a uuid.
            items(state.clientes, key = { it.cliente.uuid }) { resumo ->
                ClientCard(
                    name = resumo.cliente.nome,
                    phone = resumo.cliente.celular,
                    totalSpent = formatCurrencyBRL(resumo.totalGasto),
                    purchaseCount = resumo.quantidadeCompras,
                    lastPurchase = resumo.ultimaCompraEm?.let { formatDateBR(it) },
                    onClick = { onClienteClick(resumo.cliente.uuid) }
                )
            }

            // The button is the last list item, so it scrolls with the content. It calls the same
            // onNovoCliente as the top bar icon.
            item {
                PrimaryButton(
                    text = "Novo cliente",
                    onClick = onNovoCliente,
                    modifier = Modifier.fillMaxWidth(),
                    icon = Icons.Filled.PersonAdd
                )
            }
        }
    }
}
