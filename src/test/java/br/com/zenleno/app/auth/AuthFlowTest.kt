package br.com.zenleno.app.auth

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.data.repository.SessionRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign up, log in and log out from the login screen a signed-out device opens on. */
class AuthFlowTest : AppTest() {
    /** An account with a store on the backend, signed out on this device. */
    override suspend fun prepare() {
        entrarComLoja()
        container.authRepository.logout()
    }

    /** The screen's text fields in order (their labels are separate texts above them). */
    private fun campo(indice: Int) = compose.onAllNodes(hasSetTextAction())[indice]
    private fun botao(texto: String) = compose.onNode(hasClickAction() and hasText(texto))

    @Test
    fun cadastroMostraOsErrosDaTelaECriaAContaSeguindoParaCriarLoja() {
        clicar("Ainda não tenho conta")
        esperar("Crie sua conta")
        botao("Criar conta").assertIsNotEnabled()

        campo(0).performTextInput("ana@doceria")
        campo(1).performTextInput("12345")
        campo(2).performTextInput("12345")
        botao("Criar conta").assertIsNotEnabled()
        campo(1).performTextReplacement("123456")
        esperar("As senhas não conferem.")
        botao("Criar conta").assertIsNotEnabled()
        campo(2).performTextReplacement("123456")
        botao("Criar conta").assertIsEnabled().performClick()
        esperar("Digite um e-mail válido.")
        assertNull(server.userId("ana@doceria"))

        campo(0).performTextClearance()
        campo(0).performTextInput("ana@doceria.com")
        botao("Criar conta").performClick()
        esperar("Criar minha loja")

        val sessao = runBlocking { container.authRepository.sessao.first() }
        assertEquals(server.userId("ana@doceria.com"), sessao?.userId)
        assertEquals("ana@doceria.com", sessao?.email)
        assertNull(sessao?.lojaId)
    }

    @Test
    fun loginComSenhaErradaMostraAMensagemEDepoisEntraESai() {
        esperar("Entre com sua conta")
        campo(0).performTextInput("dona@doceria.com")
        campo(1).performTextInput("errada123")
        botao("Entrar").performClick()
        esperar("E-mail ou senha incorretos.")
        assertNull(runBlocking { container.authRepository.sessao.first() })

        campo(1).performTextClearance()
        campo(1).performTextInput("segredo123")
        botao("Entrar").performClick()
        // No store on this device yet: the gate finds the account's store on the backend.
        esperar("Vendido hoje")
        val sessao = runBlocking { container.authRepository.sessao.first() }
        assertEquals(server.userId("dona@doceria.com"), sessao?.userId)
        assertNotNull(sessao?.lojaId)

        clicar("Configurações")
        clicar("Sair")
        esperar("Entre com sua conta")
        compose.waitUntil(5_000) { runBlocking { container.authRepository.sessao.first() } == null }
        // Settings and the dashboard are gone from the stack: Back leaves the app.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun sessaoPertoDeVencerERenovadaERefreshRecusadoLimpaASessao() = runBlocking {
        val auth = container.authRepository
        auth.login("dona@doceria.com", "segredo123").getOrThrow()
        val antiga = auth.sessao.first()!!
        val sessoes = SessionRepository(app)

        // Within the one-minute margin the token counts as expired and is renewed.
        sessoes.salvarSessao(antiga.copy(expiresAt = System.currentTimeMillis() + 30_000))
        val renovada = auth.sessaoValida()!!
        assertNotEquals(antiga.accessToken, renovada.accessToken)
        assertNotEquals(antiga.refreshToken, renovada.refreshToken)

        // The old refresh token was used up by that renewal: the backend refuses it and the session goes.
        sessoes.salvarSessao(renovada.copy(refreshToken = antiga.refreshToken, expiresAt = 0))
        assertNull(auth.sessaoValida())
        assertNull(auth.sessao.first())
    }
}
