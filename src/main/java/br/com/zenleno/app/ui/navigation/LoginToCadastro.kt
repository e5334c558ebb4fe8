package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class LoginToCadastro(private val navController: NavHostController) : Function0<Unit> {
    /**
     * No pop options, so login stays below cadastro and back returns to it.
     */
    override fun invoke() { navController.navigate("cadastro") }
}
