/*
 * Starts the app on a new install with a green theme and sync already turned on. It checks that
 * the login screen shows, that the default catalogue is seeded, that the theme colours are
 * applied, and that the periodic sync work is scheduled and then cancelled. prepare writes both
 * settings before the activity opens, so the app reads them at start.
 */
package br.com.zenleno.app.auth

import androidx.work.WorkInfo
import androidx.work.WorkManager
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.ui.theme.Creme
import br.com.zenleno.app.ui.theme.TemaCor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** App start on a new install, and the gate's first branch: no session leads to login. */
class AppStartTest : AppTest() {
    /**
     * No entrarComLoja here: with no session the gate leads to login.
     */
    override suspend fun prepare() {
        container.configuracaoRepository.setTemaCor(TemaCor.VERDE.name)
        container.configuracaoRepository.setSyncEnabled(true)
    }

    private fun trabalhosDeSync(): List<WorkInfo> =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("zenleno_sync_periodico").get()

    @Test
    fun inicioSemeiaCatalogoAplicaTemaAgendaSyncELevaAoLogin() {
        esperar("Entre com sua conta")

        // Seeding is asynchronous, so the count is polled until it reaches the eight default
        // products rather than read once.
        compose.waitUntil(10_000) { runBlocking { container.database.produtoDao().count() } == 8 }
        val nomes = runBlocking { container.database.produtoDao().listAll().first().map { it.nome } }
        assertEquals(true, nomes.containsAll(listOf("Coxinha", "Brigadeiro", "Água mineral")))

        compose.waitUntil(10_000) { Creme == TemaCor.VERDE.fundo }

        compose.waitUntil(10_000) { trabalhosDeSync().any { it.state == WorkInfo.State.ENQUEUED } }
        runBlocking { container.configuracaoRepository.setSyncEnabled(false) }
        // Once sync is off, every work under the unique name must end up cancelled.
        compose.waitUntil(10_000) { trabalhosDeSync().all { it.state == WorkInfo.State.CANCELLED } }
    }
}
