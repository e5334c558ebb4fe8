/*
 * Supplies a reusable composable lambda that shows LoadingState offset by the given inner padding,
 * for places that expect padding-aware content.
 */
package br.com.zenleno.app.ui.auth

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import br.com.zenleno.app.ui.components.LoadingState

internal val gateLoadingContent: @Composable (innerPadding: PaddingValues) -> Unit = { innerPadding ->
        LoadingState(Modifier.padding(innerPadding))
    }
