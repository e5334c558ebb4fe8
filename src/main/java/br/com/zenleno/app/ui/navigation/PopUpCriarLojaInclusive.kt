/*
 * Extends popUpTo(CRIAR_LOJA) to remove the CRIAR_LOJA entry itself as well.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.PopUpToBuilder

internal val PopUpCriarLojaInclusive: PopUpToBuilder.() -> Unit = { inclusive = true }
