package br.com.zenleno.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import br.com.zenleno.app.core.AppContainer
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.vendas.NovaVendaClienteScreen
import br.com.zenleno.app.ui.vendas.NovaVendaPdvScreen
import br.com.zenleno.app.ui.vendas.NovaVendaViewModel

/**
 * The two steps of the sale inside the venda_flow graph: the client step, then the PDV. Both share
 * one NovaVendaViewModel kept by the graph's entry, so the client and the cart survive between
 * steps and are dropped when the flow leaves the stack.
 */
internal fun vendaFlowGraph(
    navigationGraph: NavGraphBuilder,
    controller: NavHostController,
    container: AppContainer,
    currentTab: AppTab,
) {
    navigationGraph.composable(AppRoutes.NOVA_VENDA_CLIENTE) { entry ->
        NovaVendaClienteScreen(
            viewModel = novaVendaViewModel(controller, container, entry),
            onContinuar = { controller.navigate(AppRoutes.NOVA_VENDA_PDV) },
            onCancelar = { controller.popBackStack() },
            onTabSelected = { onTabSelected(currentTab, controller, it) },
        )
    }
    navigationGraph.composable(AppRoutes.NOVA_VENDA_PDV) { entry ->
        NovaVendaPdvScreen(
            viewModel = novaVendaViewModel(controller, container, entry),
            // Cancelling drops the whole flow and returns to the screen that opened it.
            onCancelar = { controller.popBackStack(AppRoutes.VENDA_FLOW_GRAPH_ROUTE, inclusive = true) },
            // Finishing resets the stack to the dashboard, so Back cannot return to the finished sale.
            onVendaFinalizada = { vendaUuid ->
                controller.navigate(AppRoutes.vendaSucesso(vendaUuid)) { popUpTo(AppRoutes.DASHBOARD) }
            },
            onTabSelected = { onTabSelected(currentTab, controller, it) },
        )
    }
}

/** The flow's view model, stored in the venda_flow graph entry and fed its optional clienteUuid. */
@Composable
private fun novaVendaViewModel(
    controller: NavHostController,
    container: AppContainer,
    entry: NavBackStackEntry,
): NovaVendaViewModel {
    val flowEntry = remember(entry) { controller.getBackStackEntry(AppRoutes.VENDA_FLOW_GRAPH_ROUTE) }
    return viewModel(
        viewModelStoreOwner = flowEntry,
        factory = GenericViewModelFactory {
            NovaVendaViewModel(
                container.produtoRepository,
                container.clienteRepository,
                container.vendaRepository,
                flowEntry.arguments?.getString("clienteUuid")?.takeIf { it.isNotBlank() },
            )
        },
    )
}
