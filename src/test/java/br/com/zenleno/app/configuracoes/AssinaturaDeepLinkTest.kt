package br.com.zenleno.app.configuracoes

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import br.com.zenleno.app.AppRunner
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.MainActivity
import br.com.zenleno.app.ZenleNoApp
import br.com.zenleno.app.core.util.appDataStore
import br.com.zenleno.app.core.util.assinaturaDataStore
import br.com.zenleno.app.core.util.sessionDataStore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The deep link zenleno://assinatura opens the Assinatura screen (its own launch, not AppTest's). */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class AssinaturaDeepLinkTest {
    /**
     * An empty rule finds whichever activity is launched; StandardTestDispatcher matches AppTest's
     * rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    @Test
    fun deepLinkAbreAssinatura() {
        val app: ZenleNoApp = ApplicationProvider.getApplicationContext()
        AppTest.server.reset()
        runBlocking {
            listOf(app.appDataStore, app.sessionDataStore, app.assinaturaDataStore).forEach { ds -> ds.edit { it.clear() } }
            app.container.authRepository.cadastrar("dona@doceria.com", "segredo123").getOrThrow()
            app.container.lojaRepository.criarLoja("Doceria da Ana").getOrThrow()
        }
        // The explicit component sends the intent to MainActivity, and the data URI chooses the
        // screen.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("zenleno://assinatura"), app, MainActivity::class.java)
        // use closes the scenario at the end, so the activity does not outlive the test.
        ActivityScenario.launch<MainActivity>(link).use {
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("Planos disponíveis")).fetchSemanticsNodes().isNotEmpty() }
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("Status: trial")).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
