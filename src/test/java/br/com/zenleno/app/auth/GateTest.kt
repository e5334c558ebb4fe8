package br.com.zenleno.app.auth

import br.com.zenleno.app.AppTest
import br.com.zenleno.app.data.repository.SessionRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Job 2, session with a store: the gate leads to the dashboard. The stored access token has expired,
 * so the gate's `sessaoValida` first renews it with the refresh token (job 4).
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
