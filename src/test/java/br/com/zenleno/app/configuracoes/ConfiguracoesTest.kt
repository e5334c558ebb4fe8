package br.com.zenleno.app.configuracoes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.work.WorkInfo
import androidx.work.WorkManager
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.domain.model.Configuracao
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.TemaCor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** Configurações — store, logo, theme, sync, invite, log out, wipe data. */
// Tall enough to lay out the whole settings list, so nothing needs scrolling.
@Config(qualifiers = "w411dp-h2800dp")
class ConfiguracoesTest : AppTest() {

    /**
     * One blocking read of the flow's current value, so callers can poll it inside aguardar until
     * it changes.
     */
    private fun config(): Configuracao = runBlocking { container.configuracaoRepository.configuracao.first() }

    private fun abrirConfiguracoes() {
        esperar("Vendido hoje")
        clicar("Configurações")
        // Waits on an entry of the settings list, so the settings screen and not the dashboard is
        // in front.
        esperar("Exportar dados (CSV)")
    }

    /**
     * Finds a text field by its label, which here is part of the field's own semantics text.
     */
    private fun campo(rotulo: String) = compose.onNode(hasSetTextAction() and hasText(rotulo))

    @Test
    fun nomeSloganETemaSalvosEMostrados() {
        abrirConfiguracoes()
        campo("Nome da loja").performTextReplacement("Brigadeiros da Bia")
        campo("Slogan (aparece na vitrine)").performTextReplacement("Doce todo dia")
        // No save action is clicked: the stored values are polled until both have arrived.
        aguardar { config().let { it.nomeLoja == "Brigadeiros da Bia" && it.slogan == "Doce todo dia" } }

        // Swatches in TemaCor order; the selected one (Azul by default) is the one that carries its label.
        val semRotulo = hasClickAction() and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Text) and
            !SemanticsMatcher.keyIsDefined(SemanticsProperties.ContentDescription) and
            !SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState)
        compose.onNode(hasContentDescription("Azul")).assertExists()
        // The selected swatch carries a label and so is left out of semRotulo; indices count only
        // the unlabelled swatches.
        compose.onAllNodes(semRotulo)[1].performClick() // Verde
        // Waits for the stored setting and for the process-wide theme colour, so the theme has
        // been applied and not just saved.
        aguardar { config().temaCor == "VERDE" && CoralDestaque == TemaCor.VERDE.destaque }
        // The label has moved to the newly selected swatch.
        compose.onNode(hasContentDescription("Verde")).assertExists()

        compose.onNode(hasContentDescription("Voltar")).performClick()
        // Back on the dashboard, which shows the new store name too.
        esperar("Brigadeiros da Bia")
        esperar("Vendido hoje")
    }

    @Test
    fun logoEscolhidoSincronizacaoLigaDesligaESincronizarAgora() {
        abrirConfiguracoes()
        // Five arbitrary bytes: the checks below compare bytes, not pixels.
        val imagem = File(app.cacheDir, "minha_logo.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        clicar("Escolher logo")
        val activity = shadowOf(compose.activity)
        // No picker is shown; the result is handed back by hand below.
        val pedido = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.intent.action)
        assertEquals("image/*", pedido.intent.type)
        // receiveResult runs on the UI thread, where the activity's result callbacks run.
        compose.runOnUiThread {
            activity.receiveResult(pedido.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(imagem)))
        }
        aguardar { config().logoPath != null }
        // The app keeps its own copy of the picked file, and that copy must hold the same bytes.
        assertArrayEquals(imagem.readBytes(), File(config().logoPath!!).readBytes())

        // Sync on schedules the periodic work, off cancels it.
        val trabalho = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("zenleno_sync_periodico").get() }
        // AppTest cleared the settings, so sync starts off and the first tap turns it on.
        alternarBackup(ToggleableState.On)
        aguardar { config().syncEnabled && trabalho().any { it.state == WorkInfo.State.ENQUEUED } }
        alternarBackup(ToggleableState.Off)
        aguardar { !config().syncEnabled && trabalho().all { it.state == WorkInfo.State.CANCELLED } }

        // Sync now reports its outcome and uploads the picked logo to storage.
        clicar("Sincronizar agora")
        esperar("Backup atualizado.")
        val url = config().logoUrl!!
        assertArrayEquals(imagem.readBytes(), URL(url).readBytes())
        // The store row on the backend carries the same uploaded URL.
        assertEquals(url, server.rows("lojas").single()["logo_url"].toString().trim('"'))
    }

    @Test
    fun conviteGeradoECompartilhadoDepoisSair() {
        abrirConfiguracoes()
        clicar("Convidar alguém para a loja")
        esperar("Código de convite")
        val codigo = server.rows("convites").single()["codigo"].toString().trim('"')
        esperar(codigo)
        clicar("Compartilhar")
        // Sharing goes through a chooser that wraps an ACTION_SEND whose text holds the code.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val envio = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, envio.action)
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT)!!.contains(codigo))
        clicar("Fechar")

        clicar("Sair")
        // Logging out from settings leads back to the login screen.
        esperar("Ainda não tenho conta")
        aguardar { runBlocking { container.authRepository.sessao.first() } == null }

        // A second user joins the store with that code.
        val loja = server.rows("lojas").single()["id"].toString().trim('"')
        // A second account signs up through the repositories, with no UI, and joins with the
        // shared code.
        runBlocking {
            container.authRepository.cadastrar("ajudante@doceria.com", "segredo123").getOrThrow()
            container.lojaRepository.aceitarConvite(codigo).getOrThrow()
        }
        val ajudante = server.userId("ajudante@doceria.com")
        // A membership row must link the second user to the first user's store.
        assertTrue(server.rows("loja_membros").any { it["loja_id"].toString().trim('"') == loja && it["user_id"].toString().trim('"') == ajudante })
    }

    @Test
    fun excluirDadosSoDepoisDasDuasConfirmacoes() {
        // Waits for the seeded catalogue, so the wipe and the reseed can be told apart, and adds
        // one customer for the wipe to delete.
        runBlocking {
            container.produtoRepository.listAll().first { it.size >= 8 }
            container.clienteRepository.criar("Maria", "11987654321").getOrThrow()
        }
        val clientes = { runBlocking { container.clienteRepository.listAll().first() } }
        abrirConfiguracoes()
        clicar("Excluir todos os dados")
        // The first confirmation is cancelled here, and the second one (Confirmação final) further
        // down; neither deletes anything.
        clicar("Cancelar")
        clicar("Excluir todos os dados")
        clicar("Continuar")
        esperar("Confirmação final")
        clicar("Cancelar")
        // Both cancels leave the single customer in place.
        assertEquals(1, clientes().size)

        clicar("Excluir todos os dados")
        clicar("Continuar")
        clicar("Apagar Tudo")
        // Apagar Tudo confirms the second step, and the customers go.
        aguardar { clientes().isEmpty() }
        // The catalogue is seeded again: eight default products.
        aguardar { runBlocking { container.produtoRepository.listAll().first() }.size == 8 }
        // The deleted customer can no longer be found by phone number either.
        assertNull(runBlocking { container.clienteRepository.buscarPorCelular("11987654321") })
    }
}
