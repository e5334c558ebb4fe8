package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

internal class CriarLojaToEntrarConvite(private val navController: NavHostController) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * No pop options, so criar_loja stays below and back returns to it.
     */
    override fun invoke() { navController.navigate("entrar_convite") }
}
