/*
 * Reads the optional insumoUuid route argument and shows InsumoFormScreen, whose two callbacks
 * each pop one entry off the back stack.
 */
package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.insumos.InsumoFormScreen

internal class InsumoFormComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A null arguments bundle, an absent key, or an empty or whitespace value such as "  " all
        // become null before reaching the screen.
        val uuid = entry.arguments?.getString("insumoUuid")?.takeIf { it.isNotBlank() }
        // Saving and cancelling both return to the screen that opened the form.
        InsumoFormScreen(uuid, { navController.popBackStack() }, { navController.popBackStack() })
    }
}
