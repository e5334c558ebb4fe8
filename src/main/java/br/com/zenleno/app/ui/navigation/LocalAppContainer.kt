package br.com.zenleno.app.ui.navigation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import br.com.zenleno.app.core.AppContainer

/**
 * Injeção manual de dependência via CompositionLocal.
 * Falha se a árvore não fornecer um AppContainer.
 */
val LocalAppContainer: ProvidableCompositionLocal<AppContainer> = staticCompositionLocalOf<AppContainer> {
    // This runs only when no provider is above the reader, so a missing container fails on first
    // read.
    error("AppContainer não fornecido — envolva a árvore com CompositionLocalProvider(LocalAppContainer provides ...)")
}
