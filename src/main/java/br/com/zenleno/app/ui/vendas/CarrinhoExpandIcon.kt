/*
 * Draws the cart's arrow from a shared boolean, showing ExpandMore while expandido is true and
 * ExpandLess while it is false.
 */
package br.com.zenleno.app.ui.vendas

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CarrinhoExpandIcon(expandido: MutableState<Boolean>) {
    // Reading expandido.value during composition redraws the icon whenever the state is written.
    Icon(
        imageVector = if (expandido.value) Icons.Filled.ExpandMore else Icons.Filled.ExpandLess,
        contentDescription = null,
    )
}
