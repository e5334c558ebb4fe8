package br.com.zenleno.app.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import kotlinx.coroutines.ensureActive

@Composable
fun GateScreen(
    onComSessaoELoja: () -> Unit,
    onSessaoSemLoja: () -> Unit,
    onSemSessao: () -> Unit,
) {
    val container = LocalAppContainer.current

    // Keyed on Unit, so the session check runs once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        // The repositories' runCatching also catches the cancellation of a screen that was left
        // (activity destroyed): each step checks that the effect is still active before navigating.
        val sessaoValida = container.authRepository.sessaoValida()
        ensureActive()
        if (sessaoValida == null) {
            onSemSessao()
            return@LaunchedEffect
        }
        if (sessaoValida.lojaId != null) {
            // The subscription is refreshed before navigating onward.
            container.assinaturaRepository.atualizarDoServidor()
            ensureActive()
            onComSessaoELoja()
            return@LaunchedEffect
        }
        // Sessão sem loja local: consulta a loja ativa do dono no servidor.
        val resultado = container.lojaRepository.buscarLojaAtivaRemota()
        ensureActive()
        val loja = resultado.getOrNull()
        if (loja != null) {
            // The found store is synced before navigating.
            container.syncRepository.sincronizarAgora()
            ensureActive()
            onComSessaoELoja()
        } else if (resultado.isFailure) {
            // Falha na consulta: não prende o dono e segue adiante.
            onComSessaoELoja()
        } else {
            // Reached only when the lookup succeeded but returned no store.
            onSessaoSemLoja()
        }
    }

    AppScaffold(content = gateLoadingContent)
}
