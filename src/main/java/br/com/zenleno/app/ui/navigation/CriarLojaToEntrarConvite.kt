package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class CriarLojaToEntrarConvite(private val navController: NavHostController) : Function0<Unit> {
    /**
     * No pop options, so criar_loja stays below and back returns to it.
     */
    override fun invoke() { navController.navigate("entrar_convite") }
}
