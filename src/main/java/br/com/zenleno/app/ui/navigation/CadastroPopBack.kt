/*
 * Callback that pops one back-stack entry and discards the Boolean that popBackStack returns.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class CadastroPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}
