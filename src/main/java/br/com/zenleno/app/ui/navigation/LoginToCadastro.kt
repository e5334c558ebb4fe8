package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

internal class LoginToCadastro(private val navController: NavHostController) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * No pop options, so login stays below cadastro and back returns to it.
     */
    override fun invoke() { navController.navigate("cadastro") }
}
