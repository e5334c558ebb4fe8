/*
 * Callback that pops one back-stack entry and discards popBackStack's Boolean result.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class LoginPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}
