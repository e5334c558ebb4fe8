/*
 * Opens GATE after removing LOGIN and every entry above it from the back stack.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class LoginToGate(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate(AppRoutes.GATE, LoginToGatePopUpOptions) }
}
