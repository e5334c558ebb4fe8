package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavOptionsBuilder
import kotlin.jvm.internal.Lambda

internal object CriarLojaDashboardOptions : Lambda<Unit>(1), Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Pops criar_loja and everything above it before dashboard is added.
        navigate.popUpTo("criar_loja", CriarLojaPopUpInclusive)
    }
}
