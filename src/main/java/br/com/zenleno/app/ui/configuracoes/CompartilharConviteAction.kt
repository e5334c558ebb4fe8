/*
 * Shares a store invite code as plain text through Android's app chooser, reading the current UI
 * state each time the action runs as a no-argument callback.
 */
package br.com.zenleno.app.ui.configuracoes

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State

internal class CompartilharConviteAction(
    private val context: Context,
    private val state: State<ConfiguracoesUiState>,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            // The state is read at each invoke, so the latest code is sent rather than the one
            // present at construction.
            putExtra(Intent.EXTRA_TEXT, "Use o código ${state.value.codigoConvite} para entrar na minha loja no ZenleNo.")
        }
        context.startActivity(Intent.createChooser(intent, "Compartilhar convite"))
    }
}
