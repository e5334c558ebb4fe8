package br.com.zenleno.app.configuracoes

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.BuildConfig
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URI

/** The Assinatura screen, reached from the Mais hub. */
// Tall enough to lay out all four plans, so nothing needs scrolling.
@Config(qualifiers = "w411dp-h2400dp")
class AssinaturaTest : AppTest() {

    private fun abrirAssinatura() {
        esperar("Vendido hoje")
        // Mais is matched by content description together with a click action.
        compose.onNode(hasContentDescription("Mais") and hasClickAction()).performClick()
        clicar("Seu plano, período de teste")
        esperar("Planos disponíveis")
    }

    /**
     * toString() on a JSON string keeps its quotes, hence the trim; single() requires exactly one
     * subscription row.
     */
    private fun status() = server.rows("assinaturas").single()["status"].toString().trim('"')

    @Test
    fun trialPlanosECheckoutAbertoNoNavegador() {
        abrirAssinatura()
        esperar("Status: trial")
        // The stand-in's trial runs 7 days from the store's creation: 6 whole days are left.
        esperar("(6 dias restantes)")
        // 8 is the seeded catalogue; 200 is the trial's limit, the same as Pomar's.
        esperar("8 de 200 produtos cadastrados")
        listOf("Semente" to "Até 25 produtos", "Broto" to "Até 50 produtos", "Colheita" to "Até 100 produtos", "Pomar" to "Até 200 produtos")
            .forEach { (plano, limite) -> esperar(plano); esperar(limite) }
        listOf("29,90/mês", "39,90/mês", "49,90/mês", "69,90/mês").forEach { esperar(it) }

        // Index 1 is Broto because the Assinar buttons follow the plan order checked above.
        compose.onAllNodesWithText("Assinar")[1].performClick() // Broto
        val app = shadowOf(app)
        // The browser starts after a suspension, so the looper runs until an activity is queued.
        aguardar { app.peekNextStartedActivity() != null }
        val navegador = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navegador.action)
        assertEquals("/checkout", navegador.data!!.path)
        assertEquals(URI(BuildConfig.SUPABASE_URL).port, navegador.data!!.port)
        assertEquals("BROTO", navegador.data!!.getQueryParameter("plano"))
        // Opening the checkout pays nothing.
        assertEquals("trial", status())
    }

    @Test
    fun estadoLidoDeAssinaturas() {
        val linha = server.rows("assinaturas").single()
        // Map plus keeps the row's id and other columns and overrides only these three; the period
        // end is far ahead, so the plan stays active.
        server.putRow("assinaturas", JsonObject(linha + mapOf(
            "status" to JsonPrimitive("ativa"),
            "plano" to JsonPrimitive("COLHEITA"),
            "current_period_end" to JsonPrimitive("2099-01-01T00:00:00+00:00"),
        )))
        abrirAssinatura()
        esperar("Status: ativa")
        // COLHEITA allows 100 products, so usage is now counted against that limit.
        esperar("8 de 100 produtos cadastrados")
        no("Plano atual")
        // Four plans but three clickable Assinar buttons: the current plan's card is not one of
        // them.
        assertEquals(3, compose.onAllNodes(hasText("Assinar") and hasClickAction()).fetchSemanticsNodes().size)
    }
}
