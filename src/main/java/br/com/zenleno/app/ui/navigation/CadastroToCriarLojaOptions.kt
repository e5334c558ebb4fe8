package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavOptionsBuilder
import kotlin.jvm.internal.Lambda

internal object CadastroToCriarLojaOptions : Lambda<Unit>(1), Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Pops from login, so both login and cadastro above it leave the stack.
        navigate.popUpTo("login", CadastroPopUpInclusive)
    }
}
