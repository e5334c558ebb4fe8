package br.com.zenleno.app.ui.configuracoes

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

// Abre o seletor de imagens para escolher o logo da loja.
internal class LogoLauncherAction(
    private val logoLauncher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        logoLauncher.launch("image/*")
    }
}
