package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.configuracoes.ConfiguracoesScreen

/**
 * Hosts the settings screen for the tab given in currentTab, and routes its back, tab, sign-in and
 * logout actions.
 */
internal class ConfiguracoesComposable(
    private val navController: NavHostController,
    private val currentTab: AppTab
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ConfiguracoesScreen(onVoltar = {
            navController.popBackStack()
        }, onTabSelected = onTabSelected@{ tab ->
                onTabSelected(currentTab, navController, tab)
        }, onEntrarConta = {
                navController.navigate(AppRoutes.LOGIN)
        }, onLogout = {
                // Remove o dashboard da pilha para nao voltar a ele depois do logout
                navController.navigate(AppRoutes.LOGIN) {
                    // Pops every entry above the dashboard, as well as the dashboard itself,
                    // before login is pushed.
                    popUpTo(AppRoutes.DASHBOARD) {
                        // Without inclusive, the dashboard would stay under login and Back would
                        // return to it.
                        inclusive = true
                    }
                }
        })
    }
}
