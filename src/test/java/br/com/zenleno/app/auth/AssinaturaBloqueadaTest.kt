package br.com.zenleno.app.auth

import androidx.compose.ui.test.hasText
import br.com.zenleno.app.AppTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertFalse
import org.junit.Test
import java.time.Instant

/** The subscription banner with a trial that has ended on the backend: the blocked banner, read back at start. */
class AssinaturaBloqueadaTest : AppTest() {
    private lateinit var assinaturaId: JsonPrimitive

    override suspend fun prepare() {
        entrarComLoja()
        // entrarComLoja leaves one subscription row for the new store; single() fails the test if
        // there is none or more than one.
        assinaturaId = server.rows("assinaturas").single()["id"] as JsonPrimitive
        // The row is addressed by its id; 86,400 seconds is one day, so the trial ended a day ago.
        server.putRow("assinaturas", JsonObject(mapOf("id" to assinaturaId,
            "trial_ends_at" to JsonPrimitive(Instant.now().minusSeconds(86_400).toString()))))
    }

    @Test
    fun testeVencidoMostraOBannerDeBloqueioQueAbreAAssinatura() {
        esperar("Vendido hoje")
        clicar("Seu período de teste acabou")
        esperar("Trial até")
    }

    @Test
    fun assinaturaPagaNoServidorTiraOBloqueioEOBanner() {
        esperar("Seu período de teste acabou")
        server.putRow("assinaturas", JsonObject(mapOf("id" to assinaturaId, "status" to JsonPrimitive("ativa"),
            "plano" to JsonPrimitive("BROTO"), "current_period_end" to JsonPrimitive(Instant.now().plusSeconds(30 * 86_400).toString()))))
        // Pulls the paid row into the app, whose copy both the banner and bloqueadaParaVendas
        // read.
        runBlocking { container.assinaturaRepository.atualizarDoServidor().getOrThrow() }
        // Waits on a substring of both banner wordings, so neither the blocked banner nor a
        // days-left banner remains.
        compose.waitUntil(5_000) {
            compose.onAllNodes(hasText("período de teste", substring = true), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
        }
        assertFalse(runBlocking { container.assinaturaRepository.bloqueadaParaVendas() })
    }
}
