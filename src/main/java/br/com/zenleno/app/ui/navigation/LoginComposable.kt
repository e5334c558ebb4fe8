package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.auth.LoginScreen
import kotlin.jvm.internal.Lambda

internal class LoginComposable(private val navController: NavHostController) :
    Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        // Callback order must match LoginScreen's parameters: gate first, then cadastro, then pop
        // back. Swapping any two compiles fine but misroutes.
        LoginScreen(LoginToGate(navController), LoginToCadastro(navController), LoginPopBack(navController), composer, 0)
    }
}
