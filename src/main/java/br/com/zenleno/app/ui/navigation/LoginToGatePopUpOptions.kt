/*
 * Pops LOGIN inclusive before GATE is pushed; e.g. a stack of …, LOGIN becomes …, GATE.
 */
package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal val LoginToGatePopUpOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(AppRoutes.LOGIN, LoginPopUpInclusive)
}
