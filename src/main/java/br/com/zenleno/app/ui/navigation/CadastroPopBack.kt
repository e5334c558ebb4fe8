package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

internal class CadastroPopBack(private val navController: NavHostController) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Returns to the entry below cadastro, normally login.
     */
    override fun invoke() { navController.popBackStack() }
}
