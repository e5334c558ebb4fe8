/*
 * Supplies the settings screen's list content as a function object that is run against a
 * LazyListScope. It holds the view model, the observed UI state, the logo picker launcher and
 * three MutableState holders owned by the caller, and gives each item only the pieces it reads.
 * Because those holders live outside the items, their values survive when an item leaves the lazy
 * composition.
 */
package br.com.zenleno.app.ui.configuracoes

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Suppress("DEPRECATION")
internal class ConfiguracoesLazyContent(
    private val viewModel: ConfiguracoesViewModel,
    private val onEntrarConta: () -> Unit,
    private val state: State<ConfiguracoesUiState>,
    private val onLogout: () -> Unit,
    private val logoLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val nomeLojaLocal: MutableState<String>,
    private val sloganLocal: MutableState<String>,
    private val mostrarConfirmacao1: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Items appear top to bottom in this order. None has a key, so each is identified by its
     * position, and reordering these calls shifts any state remembered inside them.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item { ContaItemContent(viewModel = viewModel, onEntrarConta = onEntrarConta, state = state, onLogout = onLogout) }
        lazyListScope.item { LojaItemContent(state = state, logoLauncher = logoLauncher, nomeLojaLocal = nomeLojaLocal, viewModel = viewModel, sloganLocal = sloganLocal) }
        lazyListScope.item { PersonalizacaoItemContent(state = state, viewModel = viewModel) }
        lazyListScope.item { SincronizacaoItemContent(viewModel = viewModel, state = state) }
        // The export item gets only the view model and no state.
        lazyListScope.item { ExportarItemContent(viewModel = viewModel) }
        // The about item receives nothing, so nothing it shows depends on the state held here.
        lazyListScope.item { SobreItemContent() }
        // The data item gets only the confirmation flag, which it can read and change. The flag is
        // owned by the caller, so anything else holding the same state sees the change.
        lazyListScope.item { DadosItemContent(mostrarConfirmacao1 = mostrarConfirmacao1) }
    }
}
