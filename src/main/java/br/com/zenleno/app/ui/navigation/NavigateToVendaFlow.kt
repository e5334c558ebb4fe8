/*
 * Navigates to the route returned by AppRoutes.vendaFlow(), which is called again on every
 * invocation.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateToVendaFlow(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(AppRoutes.vendaFlow())
    }
}
