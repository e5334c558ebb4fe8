/*
 * Pushes ENTRAR_CONVITE with default options, leaving CRIAR_LOJA underneath for Back to return to.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController

internal class CriarLojaToEntrarConvite(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate(AppRoutes.ENTRAR_CONVITE) }
}
