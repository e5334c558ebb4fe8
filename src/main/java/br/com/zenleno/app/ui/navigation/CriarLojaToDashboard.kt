/*
 * Opens DASHBOARD after removing CRIAR_LOJA and every entry above it from the back stack.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class CriarLojaToDashboard(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate(AppRoutes.DASHBOARD, CriarLojaDashboardOptions) }
}
