/*
 * Function object that pushes AppRoutes.CONFIGURACOES onto the controller's back stack each time
 * it is invoked.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateToConfiguracoes(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(AppRoutes.CONFIGURACOES)
    }
}
