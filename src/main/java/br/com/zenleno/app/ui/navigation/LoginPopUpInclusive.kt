/*
 * Makes popUpTo(LOGIN) remove the LOGIN entry itself, not only the entries above it.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.PopUpToBuilder

internal val LoginPopUpInclusive: PopUpToBuilder.() -> Unit = { inclusive = true }
