/*
 * Fills the available area and centers an indeterminate coral progress spinner in it.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import br.com.zenleno.app.ui.theme.CoralDestaque

@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    // fillMaxSize is appended after the caller's modifier, so the caller's own constraints apply
    // first.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = CoralDestaque)
    }
}
