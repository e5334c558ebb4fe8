/*
 * Pushes CADASTRO on top of the current entry, so a pop returns to it.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class LoginToCadastro(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate(AppRoutes.CADASTRO) }
}
