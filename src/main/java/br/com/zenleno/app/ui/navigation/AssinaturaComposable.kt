/*
 * Wraps AssinaturaScreen as a navigation destination; its back action returns to the entry that
 * opened it on the shared back stack.
 */
package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.assinatura.AssinaturaScreen

internal class AssinaturaComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // popBackStack removes this entry, so back shows whichever destination navigated here.
        AssinaturaScreen(onVoltar = {
            navController.popBackStack()
        })
    }
}
