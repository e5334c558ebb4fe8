/*
 * Pops LOGIN inclusive, so a stack of …, LOGIN, CADASTRO loses both before CRIAR_LOJA is pushed.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal val CadastroToCriarLojaOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(AppRoutes.LOGIN, CadastroPopUpInclusive)
}
