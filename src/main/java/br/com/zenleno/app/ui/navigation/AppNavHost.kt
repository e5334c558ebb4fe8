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
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.setOnAssinaturaBannerClick
import br.com.zenleno.app.ui.components.tabForRoute

@Composable
fun AppNavHost(controller: NavHostController = rememberNavController()) {
    val container = LocalAppContainer.current
    val backStackEntry by controller.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    // The current tab is derived from the route on every back-stack change, so tab highlighting
    // follows Back presses as well as taps.
    val currentTab = tabForRoute(route)

    fun onTabSelected(selected: AppTab) {
        // Tapping the active tab does nothing, so the current screen and its state are kept.
        if (selected == currentTab) return
        if (selected == AppTab.INICIO) {
            // "Início" volta sempre ao dashboard.
            controller.navigate("dashboard") {
                // Popping "dashboard" inclusive before navigating to it drops everything stacked
                // above and leaves a single dashboard entry.
                popUpTo("dashboard") { inclusive = true }
                launchSingleTop = true
            }
            return
        }
        // The sales tab opens the nested venda_flow graph with no client, not the tab's own route,
        // so every sale starts at the client step.
        controller.navigate(if (selected == AppTab.VENDAS) AppRoutes.vendaFlow() else selected.route) {
            // Without inclusive, the dashboard stays at the bottom of the stack, so Back from any
            // other tab returns to it rather than walking through earlier tabs.
            popUpTo("dashboard")
            launchSingleTop = true
        }
    }

    /** Volta ao dashboard limpando a pilha inteira. */
    fun voltarParaInicio() {
        controller.navigate("dashboard") {
            // Popping up to "gate" inclusive clears everything below the dashboard, including any
            // login or store-creation screens, so Back from the dashboard leaves the app.
            popUpTo("gate") { inclusive = true }
            launchSingleTop = true
        }
    }

    // The banner click is registered again on each recomposition. launchSingleTop stops repeated
    // taps from stacking several subscription screens.
    setOnAssinaturaBannerClick {
        controller.navigate("assinatura") {
            launchSingleTop = true
        }
    }

    // "gate" is the start destination and decides between dashboard, store creation and login.
    // Each branch pops the gate, so it is never reached again by Back.
    NavHost(controller, startDestination = "gate") {
        // O gate sai da pilha ao seguir para qualquer destino.
        composable("gate") {
            GateScreen(
                onAutenticado = {
                    controller.navigate("dashboard") { popUpTo("gate") { inclusive = true } }
                },
                onSemLoja = {
                    controller.navigate("criar_loja") { popUpTo("gate") { inclusive = true } }
                },
                onSemSessao = {
                    controller.navigate("login") { popUpTo("gate") { inclusive = true } }
                },
            )
        }
        composable("dashboard") {
            DashboardScreen(controller, currentTab) { onTabSelected(it) }
        }
        composable("produtos") {
            ProdutosScreen(controller, currentTab) { onTabSelected(it) }
        }
        // A null produtoUuid opens the form empty. A value opens it for that product.
        composable(
            route = "produto_form?produtoUuid={produtoUuid}",
            arguments = listOf(
                navArgument("produtoUuid") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            ProdutoFormScreen(controller)
        }
        composable("clientes") {
            ClientesScreen(controller, currentTab) { onTabSelected(it) }
        }
        composable(
            route = "cliente_form?clienteUuid={clienteUuid}",
            arguments = listOf(
                navArgument("clienteUuid") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            ClienteFormScreen(controller)
        }
        // Unlike the form, the detail screen needs a clienteUuid. The argument is a required path
        // segment and is not nullable.
        composable(
            route = "cliente_detalhe/{clienteUuid}",
            arguments = listOf(navArgument("clienteUuid") { type = NavType.StringType }),
        ) {
            ClienteDetalheScreen(controller)
        }
        // The client argument belongs to the graph route, so every screen in the sale flow can
        // read it. When it is absent it stays null, which is the case when the flow is opened from
        // the tab.
        navigation(
            startDestination = "nova_venda_cliente",
            route = "venda_flow?clienteUuid={clienteUuid}",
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
            route = "venda_sucesso/{vendaUuid}",
            arguments = listOf(navArgument("vendaUuid") { type = NavType.StringType }),
        ) {
            // Finishing a sale resets the stack to the dashboard, so Back cannot return to the
            // completed sale flow.
            VendaSucessoScreen(controller) { voltarParaInicio() }
        }
        composable("relatorios") {
            RelatoriosScreen(controller, currentTab) { onTabSelected(it) }
        }
        composable("configuracoes") {
            ConfiguracoesScreen(controller, currentTab) { onTabSelected(it) }
        }
        // Hub "Mais".
        composable("mais") {
            MaisScreen(controller, currentTab) { onTabSelected(it) }
        }
        // Assinatura: aberta pelo banner global ou por deep link.
        composable(
            route = "assinatura",
            deepLinks = listOf(navDeepLink { uriPattern = "zenleno://assinatura" }),
        ) {
            AssinaturaScreen(controller)
        }
        composable("despesas") {
            DespesasScreen(controller, currentTab) { onTabSelected(it) }
        }
        composable(
            route = "despesa_form?despesaUuid={despesaUuid}",
            arguments = listOf(
                navArgument("despesaUuid") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            DespesaFormScreen(controller)
        }
        composable("insumos") {
            InsumosScreen(controller, currentTab) { onTabSelected(it) }
        }
        composable(
            route = "insumo_form?insumoUuid={insumoUuid}",
            arguments = listOf(
                navArgument("insumoUuid") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            InsumoFormScreen(controller)
        }
        composable("login") { LoginScreen(controller) }
        composable("cadastro") { CadastroScreen(controller) }
        composable("criar_loja") { CriarLojaScreen(controller) }
        composable("entrar_convite") { EntrarConviteScreen(controller) }
    }
}
