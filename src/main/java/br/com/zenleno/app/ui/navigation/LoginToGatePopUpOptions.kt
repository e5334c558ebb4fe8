package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavOptionsBuilder
import kotlin.jvm.internal.Lambda

internal object LoginToGatePopUpOptions : Lambda<Unit>(1), Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Clears the back stack up to and including login, so back from gate cannot return to the
        // login screen.
        navigate.popUpTo("login", LoginPopUpInclusive)
    }
}
