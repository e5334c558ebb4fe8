package br.com.zenleno.app.auth

import androidx.datastore.preferences.core.edit
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.core.util.assinaturaDataStore
import br.com.zenleno.app.data.repository.SessionRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource

/**
 * Session with a store: the gate leads to the dashboard. The stored access token has expired,
 * so the gate's `sessaoValida` first renews it with the refresh token.
 */
class GateTest : AppTest() {
    private lateinit var tokenVencido: String

    override suspend fun prepare() {
        entrarComLoja()
        val sessao = container.authRepository.sessao.first()!!
        tokenVencido = sessao.accessToken
        SessionRepository(app).salvarSessao(sessao.copy(expiresAt = System.currentTimeMillis() - 1_000))
    }

    @Test
    fun sessaoComLojaVaiAoDashboardRenovandoOToken() {
        esperar("Vendido hoje")
        val sessao = runBlocking { container.authRepository.sessao.first() }!!
        assertNotEquals(tokenVencido, sessao.accessToken)
        assertTrue(sessao.expiresAt > System.currentTimeMillis() + 3_000_000)
        assertEquals(server.rows("lojas").single()["id"]?.jsonPrimitive?.content, sessao.lojaId)
    }
}

/** The app is left while the gate still checks the server: the cancelled check navigates nowhere. */
class GateCanceladoTest : AppTest() {
    private val liberar = CompletableDeferred<Unit>()

    // Outside AppTest's rules: the subscription settings are released once the activity has closed.
    @get:Rule(order = -2)
    val depois = object : ExternalResource() {
        override fun after() { liberar.complete(Unit) }
    }

    /** The subscription write that ends the gate's check waits behind this one until the test is over. */
    override suspend fun prepare() {
        entrarComLoja()
        val segurando = CompletableDeferred<Unit>()
        CoroutineScope(Dispatchers.IO).launch { app.assinaturaDataStore.edit { segurando.complete(Unit); liberar.await() } }
        segurando.await()
    }

    @Test
    fun sairDuranteAConsultaNaoNavega() {
        val inicio = System.currentTimeMillis()
        aguardar { System.currentTimeMillis() - inicio > 2_000 }
        ausente("Vendido hoje")
        // The activity now closes with the check pending; a navigation after that would throw.
    }
}
