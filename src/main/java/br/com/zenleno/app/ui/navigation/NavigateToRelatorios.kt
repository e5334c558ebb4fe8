/*
 * Navigates to AppRoutes.RELATORIOS each time it is called, leaving the current entry below it.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateToRelatorios(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(AppRoutes.RELATORIOS)
    }
}
