package br.com.zenleno.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.zenleno.app.ui.insumos.InsumoFormScreen
import kotlin.jvm.internal.Lambda

internal class InsumoFormComposable(private val navController: NavHostController) :
    Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        // A missing, empty or blank insumoUuid argument all become null, so the form cannot
        // receive an empty id.
        val uuid = entry.arguments?.getString("insumoUuid")?.takeIf { it.isNotBlank() }
        // The trailing 0 passes no changed flags, so the screen never skips recomposition based on
        // its inputs.
        InsumoFormScreen(uuid, InsumoFormCallback1(navController), InsumoFormCallback2(navController), composer, 0)
    }
}
