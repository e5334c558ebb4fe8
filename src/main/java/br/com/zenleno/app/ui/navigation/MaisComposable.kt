/*
 * Hosts MaisScreen and turns each of its menu actions into a navigate call on the shared
 * controller, pushing the chosen route above this screen. Tab selection is passed to onTabSelected
 * together with currentTab, the same way the settings host does.
 */
package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.mais.MaisScreen

internal class MaisComposable(
    private val navController: NavHostController,
    private val currentTab: AppTab
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // None of these navigate calls sets popUpTo, so pressing back from the opened route
        // returns to MaisScreen.
        MaisScreen(onRelatorios = {
            navController.navigate(AppRoutes.RELATORIOS)
        }, onConfiguracoes = {
                navController.navigate(AppRoutes.CONFIGURACOES)
        }, onInsumos = {
                navController.navigate(AppRoutes.INSUMOS)
        }, onDespesas = {
                navController.navigate(AppRoutes.DESPESAS)
        }, onAssinatura = {
                navController.navigate(AppRoutes.ASSINATURA)
        }, onTabSelected = onTabSelected@{ tab ->
                onTabSelected(currentTab, navController, tab)
        })
    }
}
