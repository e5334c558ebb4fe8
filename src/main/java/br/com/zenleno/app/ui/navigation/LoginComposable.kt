/*
 * Renders LoginScreen with three callbacks: to GATE while removing LOGIN, a plain push of
 * CADASTRO, and a single pop back.
 */
package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.auth.LoginScreen

internal class LoginComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // LOGIN stays under CADASTRO here; CadastroToCriarLojaOptions later pops both together.
        LoginScreen(LoginToGate(navController), LoginToCadastro(navController), LoginPopBack(navController))
    }
}
