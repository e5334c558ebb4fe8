package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.auth.CriarLojaScreen
import kotlin.jvm.internal.Lambda

internal class CriarLojaComposable(private val navController: NavHostController) :
    Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        // Callback order must match CriarLojaScreen: dashboard, pop back, then entrar_convite.
        // Both trailing zeros pass no flags.
        CriarLojaScreen(CriarLojaToDashboard(navController), CriarLojaPopBack(navController), CriarLojaToEntrarConvite(navController), composer, 0, 0)
    }
}
