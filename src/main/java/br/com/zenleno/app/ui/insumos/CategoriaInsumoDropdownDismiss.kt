/*
 * Callable that closes the category dropdown by writing false to the expanded flag it shares with
 * the other dropdown parts.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.runtime.MutableState

class CategoriaInsumoDropdownDismiss(
                private val expanded: MutableState<Boolean>
            ) : () -> Unit {
                override fun invoke() { expanded.value = false }
            }
