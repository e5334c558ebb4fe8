/*
 * Callback that flips the cart's expanded flag, so that successive calls alternate between the two
 * states.
 */
package br.com.zenleno.app.ui.vendas

import androidx.compose.runtime.MutableState

internal class ToggleCarrinhoAction(
    private val expandido: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expandido.value = !expandido.value
    }
}
