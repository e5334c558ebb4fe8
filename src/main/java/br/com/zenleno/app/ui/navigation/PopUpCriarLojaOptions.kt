/*
 * Pops CRIAR_LOJA and every entry above it, the same pop that CriarLojaDashboardOptions performs.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal val PopUpCriarLojaOptions: NavOptionsBuilder.() -> Unit =
    { popUpTo(AppRoutes.CRIAR_LOJA, PopUpCriarLojaInclusive) }
