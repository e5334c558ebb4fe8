/*
 * Pushes AppRoutes.CLIENTES on each call, so it can be passed wherever a no-argument callback is
 * expected.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateToClientes(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(AppRoutes.CLIENTES)
    }
}
