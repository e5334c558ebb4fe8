package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.auth.CadastroScreen
import kotlin.jvm.internal.Lambda

internal class CadastroComposable(private val navController: NavHostController) :
    Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        // Callback order must match CadastroScreen: proceed to criar_loja first, then pop back.
        CadastroScreen(CadastroToCriarLoja(navController), CadastroPopBack(navController), composer, 0)
    }
}
