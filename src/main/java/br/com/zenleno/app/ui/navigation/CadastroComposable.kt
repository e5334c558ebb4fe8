/*
 * Renders CadastroScreen with two callbacks bound to navController: the first goes forward to
 * CRIAR_LOJA, the second pops one entry.
 */
package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.auth.CadastroScreen

internal class CadastroComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Neither scope nor entry is read here.
        CadastroScreen(CadastroToCriarLoja(navController), CadastroPopBack(navController))
    }
}
