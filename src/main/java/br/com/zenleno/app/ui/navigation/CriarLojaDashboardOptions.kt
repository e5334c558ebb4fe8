/*
 * Pops CRIAR_LOJA inclusive before DASHBOARD is pushed, so Back from DASHBOARD does not land on
 * that entry.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal val CriarLojaDashboardOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(AppRoutes.CRIAR_LOJA, CriarLojaPopUpInclusive)
}
