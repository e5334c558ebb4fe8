/*
 * Closes the unit dropdown by clearing the shared expanded flag it observes.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.runtime.MutableState

fun unidadeMedidaDropdownDismiss(expanded: MutableState<Boolean>) {
    expanded.value = false
}
