/*
 * Renders CriarLojaScreen with three navController callbacks: forward to DASHBOARD while dropping
 * CRIAR_LOJA, a single pop back, and a plain push of ENTRAR_CONVITE.
 */
package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.auth.CriarLojaScreen

internal class CriarLojaComposable(private val navController: NavHostController) {
    /**
     * Scope and entry go unused; ENTRAR_CONVITE keeps CRIAR_LOJA underneath it, so Back from there
     * returns here.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Callback order must match CriarLojaScreen: dashboard, pop back, then entrar_convite.
        CriarLojaScreen(CriarLojaToDashboard(navController), CriarLojaPopBack(navController), CriarLojaToEntrarConvite(navController))
    }
}
