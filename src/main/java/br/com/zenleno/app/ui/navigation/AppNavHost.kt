/*
 * Builds the app's navigation graph on one shared controller, starting at the gate, which sends
 * the user to the dashboard, store creation or login and removes itself from the back stack. Each
 * destination wires its screen's callbacks to navigate or popBackStack on the controller, and the
 * form routes read an optional uuid argument. The current route is observed as state and mapped to
 * a tab, which the tab callbacks capture so onTabSelected can ignore a tap on the tab already
 * shown. The sale flow is a nested graph filled by vendaFlowGraph, and the subscription screen is
 * reached from a global banner handler or a deep link.
 */
package br.com.zenleno.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import br.com.zenleno.app.ui.auth.EntrarComConviteScreen
import br.com.zenleno.app.ui.auth.GateScreen
import br.com.zenleno.app.ui.clientes.ClienteDetalheScreen
import br.com.zenleno.app.ui.clientes.ClienteFormScreen
import br.com.zenleno.app.ui.clientes.ClientesScreen
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.setOnAssinaturaBannerClick
import br.com.zenleno.app.ui.components.tabForRoute
import br.com.zenleno.app.ui.dashboard.DashboardScreen
import br.com.zenleno.app.ui.despesas.DespesaFormScreen
import br.com.zenleno.app.ui.despesas.DespesasScreen
import br.com.zenleno.app.ui.insumos.InsumosScreen
import br.com.zenleno.app.ui.produtos.ProdutoFormScreen
import br.com.zenleno.app.ui.produtos.ProdutosScreen
import br.com.zenleno.app.ui.relatorios.RelatoriosScreen
import br.com.zenleno.app.ui.vendas.VendaSucessoScreen

@Composable
fun AppNavHost(controller: NavHostController = rememberNavController()) {
    // The container from LocalAppContainer is used here only by the sale flow graph.
    val container = LocalAppContainer.current
    // Reading the back stack as state recomposes this function after each navigation, so route and
    // currentTab follow the top destination; the entry is null until the first destination is on
    // the stack, so route can be null when passed to tabForRoute.
    val backStackEntry by controller.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    val currentTab = tabForRoute(route)

    /** Volta ao dashboard limpando a pilha inteira. */
    fun voltarParaInicio() {
        controller.navigate(AppRoutes.DASHBOARD) {
            // Popping the whole graph inclusive clears everything below the dashboard, including any
            // login or store-creation screens, so Back from the dashboard leaves the app. ("gate" is
            // never on the stack by then: each gate branch pops it.)
            popUpTo(controller.graph.id) { inclusive = true }
            launchSingleTop = true
        }
    }

    // The handler is registered again on every recomposition of this function; it opens the
    // subscription route, and launchSingleTop avoids a second copy when that screen is already on
    // top.
    setOnAssinaturaBannerClick {
        controller.navigate(AppRoutes.ASSINATURA) {
            launchSingleTop = true
        }
    }

    // The gate is the first destination composed, so the session and store check runs before any
    // other screen appears.
    NavHost(controller, startDestination = AppRoutes.GATE) {
        // O gate sai da pilha ao seguir para qualquer destino.
        composable(AppRoutes.GATE) {
            GateScreen(
                onComSessaoELoja = {
                    controller.navigate(AppRoutes.DASHBOARD) { popUpTo(AppRoutes.GATE) { inclusive = true } }
                },
                onSessaoSemLoja = {
                    controller.navigate(AppRoutes.CRIAR_LOJA) { popUpTo(AppRoutes.GATE) { inclusive = true } }
                },
                onSemSessao = {
                    controller.navigate(AppRoutes.LOGIN) { popUpTo(AppRoutes.GATE) { inclusive = true } }
                },
            )
        }
        composable(AppRoutes.DASHBOARD) {
            DashboardScreen(
                onNovaVenda = NavigateToVendaFlow(controller),
                onProdutos = NavigateToProdutos(controller),
                onClientes = NavigateToClientes(controller),
                onRelatorios = NavigateToRelatorios(controller),
                onConfiguracoes = NavigateToConfiguracoes(controller),
                onTabSelected = { onTabSelected(currentTab, controller, it) },
            )
        }
        composable(AppRoutes.PRODUTOS) {
            ProdutosScreen(
                onNovoProduto = { controller.navigate(AppRoutes.produtoForm()) },
                onEditarProduto = { controller.navigate(AppRoutes.produtoForm(it)) },
                onTabSelected = { onTabSelected(currentTab, controller, it) },
            )
        }
        // nullable with a null default lets this route be opened with no uuid at all, for a new
        // product.
        composable(
            route = AppRoutes.PRODUTO_FORM,
            arguments = listOf(
                navArgument("produtoUuid") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) { entry ->
            ProdutoFormScreen(
                produtoUuid = entry.arguments?.getString("produtoUuid")?.takeIf { it.isNotBlank() },
                onSalvo = { controller.popBackStack() },
                onCancelar = { controller.popBackStack() },
            )
        }
        composable(AppRoutes.CLIENTES) {
            ClientesScreen(
                onNovoCliente = { controller.navigate(AppRoutes.clienteForm()) },
                onClienteClick = { controller.navigate(AppRoutes.clienteDetalhe(it)) },
                onTabSelected = { onTabSelected(currentTab, controller, it) },
            )
        }
        composable(
            route = AppRoutes.CLIENTE_FORM,
            arguments = listOf(
                navArgument("clienteUuid") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) { entry ->
            ClienteFormScreen(
                clienteUuid = entry.arguments?.getString("clienteUuid")?.takeIf { it.isNotBlank() },
                onSalvo = { controller.popBackStack() },
                onCancelar = { controller.popBackStack() },
            )
        }
        composable(
            route = AppRoutes.CLIENTE_DETALHE,
            arguments = listOf(navArgument("clienteUuid") { type = NavType.StringType }),
        ) { entry ->
            ClienteDetalheScreen(
                clienteUuid = entry.arguments?.getString("clienteUuid").orEmpty(),
                onVoltar = { controller.popBackStack() },
                onNovaVendaParaCliente = { controller.navigate(AppRoutes.vendaFlow(it)) },
                onEditar = { controller.navigate(AppRoutes.clienteForm(it)) },
            )
        }
        // The optional clienteUuid is declared on the nested graph route itself rather than on one
        // step, so the flow can be entered with or without it; vendaFlowGraph receives this
        // builder and adds the steps.
        navigation(
            startDestination = AppRoutes.NOVA_VENDA_CLIENTE,
            route = AppRoutes.VENDA_FLOW_GRAPH_ROUTE,
            arguments = listOf(
                navArgument("clienteUuid") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            vendaFlowGraph(
                navigationGraph = this,
                controller = controller,
                container = container,
                currentTab = currentTab,
            )
        }
        composable(
            route = AppRoutes.VENDA_SUCESSO,
            arguments = listOf(navArgument("vendaUuid") { type = NavType.StringType }),
        ) { entry ->
            VendaSucessoScreen(
                vendaUuid = entry.arguments?.getString("vendaUuid").orEmpty(),
                onNovaVenda = { controller.navigate(AppRoutes.vendaFlow()) { popUpTo(AppRoutes.DASHBOARD) } },
                onVerCliente = { controller.navigate(AppRoutes.clienteDetalhe(it)) },
            ) { voltarParaInicio() }
        }
        composable(AppRoutes.RELATORIOS) {
            RelatoriosScreen(
                onVoltar = { controller.popBackStack() },
                onTabSelected = { onTabSelected(currentTab, controller, it) },
            )
        }
        composable(AppRoutes.CONFIGURACOES) {
            // ConfiguracoesComposable returns a function that is invoked at once with this
            // destination's content scope and its back stack entry; the same pattern serves the
            // other routes built by a *Composable helper.
            ConfiguracoesComposable(controller, currentTab)(this, it)
        }
        // Hub "Mais".
        composable(AppRoutes.MAIS) {
            MaisComposable(controller, currentTab)(this, it)
        }
        // Assinatura: aberta pelo banner global ou por deep link.
        composable(
            route = AppRoutes.ASSINATURA,
            deepLinks = listOf(navDeepLink(AssinaturaDeepLink)),
        ) {
            AssinaturaComposable(controller)(this, it)
        }
        composable(AppRoutes.DESPESAS) {
            DespesasScreen(
                onNovaDespesa = { controller.navigate(AppRoutes.despesaForm()) },
                onEditarDespesa = { controller.navigate(AppRoutes.despesaForm(it)) },
                onVoltar = { controller.popBackStack() },
                onTabSelected = { onTabSelected(currentTab, controller, it) },
            )
        }
        composable(
            route = AppRoutes.DESPESA_FORM,
            arguments = listOf(
                navArgument("despesaUuid") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) { entry ->
            DespesaFormScreen(
                despesaUuid = entry.arguments?.getString("despesaUuid")?.takeIf { it.isNotBlank() },
                onSalvo = { controller.popBackStack() },
                onCancelar = { controller.popBackStack() },
            )
        }
        composable(AppRoutes.INSUMOS) {
            InsumosScreen(
                onNovoInsumo = { controller.navigate(AppRoutes.insumoForm()) },
                onEditarInsumo = { controller.navigate(AppRoutes.insumoForm(it)) },
                onVoltar = { controller.popBackStack() },
                onTabSelected = { onTabSelected(currentTab, controller, it) },
            )
        }
        // As in the other forms, the nullable argument with a null default lets the route open
        // with or without a uuid.
        composable(
            route = AppRoutes.INSUMO_FORM,
            arguments = listOf(
                navArgument("insumoUuid") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            InsumoFormComposable(controller)(this, it)
        }
        composable(AppRoutes.LOGIN) { LoginComposable(controller)(this, it) }
        composable(AppRoutes.CADASTRO) { CadastroComposable(controller)(this, it) }
        composable(AppRoutes.CRIAR_LOJA) { CriarLojaComposable(controller)(this, it) }
        composable(AppRoutes.ENTRAR_CONVITE) {
            EntrarComConviteScreen(
                onEntrouComConvite = { controller.navigate(AppRoutes.DASHBOARD, PopUpCriarLojaOptions) },
                onVoltar = { controller.popBackStack() },
            )
        }
    }
}

/**
 * Handles a bottom-bar tap, given the tab shown now; every screen with a tab bar passes its
 * currentTab and the tapped tab here.
 */
internal fun onTabSelected(currentTab: AppTab, controller: NavHostController, selected: AppTab) {
    // Tapping the tab already shown does nothing, so no duplicate entry is pushed.
    if (selected == currentTab) return
    if (selected == AppTab.INICIO) {
        // "Início" volta sempre ao dashboard.
        controller.navigate(AppRoutes.DASHBOARD) {
            // Popping the dashboard inclusive and pushing it again leaves a single fresh
            // dashboard: [DASHBOARD, PRODUTOS] becomes [DASHBOARD]; when no dashboard is on the
            // stack, nothing is popped and one is pushed.
            popUpTo(AppRoutes.DASHBOARD) { inclusive = true }
            launchSingleTop = true
        }
        return
    }
    // The sales tab enters the nested flow through vendaFlow() with no argument, while every other
    // tab uses its own route.
    controller.navigate(if (selected == AppTab.VENDAS) AppRoutes.vendaFlow() else selected.route) {
        // Keeping the dashboard and popping everything above it stops tabs from piling up:
        // [DASHBOARD, PRODUTOS] followed by Clientes gives [DASHBOARD, CLIENTES], so Back from any
        // tab returns to the dashboard.
        popUpTo(AppRoutes.DASHBOARD)
        launchSingleTop = true
    }
}
