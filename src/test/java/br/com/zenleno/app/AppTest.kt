package br.com.zenleno.app

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import br.com.zenleno.app.core.util.appDataStore
import br.com.zenleno.app.core.util.assinaturaDataStore
import br.com.zenleno.app.core.util.sessionDataStore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StandInServer

/**
 * Base of the app's tests: the stand-in backend runs on the configured port, each test starts from empty
 * settings and an empty stand-in, [prepare] runs before the launcher activity opens, and [compose] drives it.
 */
@RunWith(AppRunner::class)
// A tall phone screen, so that most of each screen is laid out without scrolling.
@Config(qualifiers = "w411dp-h1600dp")
abstract class AppTest {
    // Effects run on the test's main thread, as on a device, rather than on whichever thread resumed them.
    val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            server.reset()
            runBlocking {
                // DataStore instances outlive a test in the same JVM: start each test from empty settings.
                listOf(app.appDataStore, app.sessionDataStore, app.assinaturaDataStore).forEach { ds -> ds.edit { it.clear() } }
                prepare()
            }
        }
    }).around(compose)

    val app: ZenleNoApp get() = ApplicationProvider.getApplicationContext()
    val container get() = app.container

    /** Runs before the activity opens; by default a signed-up user with a store of their own. */
    open suspend fun prepare() = entrarComLoja()

    suspend fun entrarComLoja(email: String = "dona@doceria.com", loja: String = "Doceria da Ana") {
        container.authRepository.cadastrar(email, "segredo123").getOrThrow()
        container.lojaRepository.criarLoja(loja).getOrThrow()
    }

    /**
     * compose.waitUntil that also runs the main looper, as a device does: the view models' coroutines resume there
     * after each suspension (network, DataStore, Room), and compose.waitUntil alone does not run it.
     */
    fun aguardar(timeoutMs: Long = 15_000, condicao: () -> Boolean) =
        compose.waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idle(); condicao() }

    fun esperar(texto: String, timeoutMs: Long = 15_000) = aguardar(timeoutMs) {
        compose.onAllNodes(hasText(texto, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun ausente(texto: String, timeoutMs: Long = 15_000) = aguardar(timeoutMs) {
        compose.onAllNodes(hasText(texto, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }

    fun no(texto: String): SemanticsNodeInteraction {
        esperar(texto)
        return compose.onAllNodes(hasText(texto, substring = true), useUnmergedTree = true).onFirst()
    }

    fun clicar(texto: String) {
        no(texto).apply { runCatching { performScrollTo() } }.performClick()
        compose.waitForIdle()
    }

    /**
     * Taps the screen's switch and waits until it shows [esperado]: the switch sets the opposite of what it shows,
     * so a tap before that would set the same value again.
     */
    fun alternarBackup(esperado: ToggleableState) {
        compose.onNode(isToggleable()).performClick()
        aguardar { compose.onNode(isToggleable()).fetchSemanticsNode().config[SemanticsProperties.ToggleableState] == esperado }
    }

    companion object {
        /**
         * For screens with text fields in a dialog. Wider than the platform's preferred dialog width (320dp), a
         * dialog window here is measured twice per layout pass, at two widths, and its text fields never settle.
         * Tall, so that a whole list or form is laid out (lazy lists compose only what shows).
         */
        const val TELA_DE_DIALOGOS = "w320dp-h2400dp"
        val server: StandInServer by lazy { StandInServer(java.net.URI(BuildConfig.SUPABASE_URL).port).start() }
    }
}
