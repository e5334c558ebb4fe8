package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

internal class LoginPopBack(private val navController: NavHostController) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Returns to whatever entry lies below login; with nothing below it, nothing is popped.
     */
    override fun invoke() { navController.popBackStack() }
}
