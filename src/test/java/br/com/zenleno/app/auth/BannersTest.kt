package br.com.zenleno.app.auth

import android.content.Intent
import androidx.compose.runtime.MutableState
import br.com.zenleno.app.AppRunner
import br.com.zenleno.app.AppTest
import org.junit.After
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

private const val VERSION_JSON = """{"versionCode": 6, "versionName": "1.5.0", "url": "https://zenleno.example/baixar"}"""

/**
 * The app looks for an update once, in `ZenleNoApp.onCreate`, which this host runs before the test's rules and
 * [AppTest.prepare]: this runner publishes the site's version.json on the stand-in before the app starts.
 */
class VersaoNoSiteRunner(testClass: Class<*>) : AppRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val appTest = (sandbox as AndroidSandbox).robolectricClassLoader.loadClass("br.com.zenleno.app.AppTest")
        val companion = appTest.getField("Companion").get(null)
        val server = companion.javaClass.getMethod("getServer").invoke(companion)
        server.javaClass.getMethod("setVersionJson", String::class.java).invoke(server, VERSION_JSON)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/** On a store in its trial: the update banner and the subscription banner. */
@RunWith(VersaoNoSiteRunner::class)
class BannersTest : AppTest() {
    @After
    fun semVersao() {
        server.versionJson = null
        // The banner's text is process-wide state: tests after these in the same JVM start as a new process would.
        @Suppress("UNCHECKED_CAST")
        (Class.forName("br.com.zenleno.app.ui.components.AppScaffoldKt").getDeclaredField("atualizacaoBannerMensagem\$delegate")
            .apply { isAccessible = true }.get(null) as MutableState<String?>).value = null
    }

    @Test
    fun versaoMaiorNoSiteMostraOBannerQueAbreOLink() {
        esperar("Vendido hoje")
        clicar("Nova versão 1.5.0 disponível")
        val aberta = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, aberta.action)
        assertEquals("https://zenleno.example/baixar", aberta.dataString)
    }

    @Test
    fun soUmaVersaoMaiorQueAInstaladaEOferecida() = runBlocking {
        server.versionJson = """{"versionCode": 5, "versionName": "1.4.0", "url": "https://zenleno.example/baixar"}"""
        assertNull(container.atualizacaoRepository.buscarSeHaAtualizacao(5))
        server.versionJson = VERSION_JSON
        assertEquals("1.5.0", container.atualizacaoRepository.buscarSeHaAtualizacao(5)?.versionName)
    }

    @Test
    fun bannerDeTesteMostraOsDiasRestantesEAbreAAssinatura() {
        esperar("Vendido hoje")
        // A trial of 7 days made a moment ago: 6 whole days are left.
        clicar("Faltam 6 dias do seu período de teste")
        esperar("Trial até")
    }
}
