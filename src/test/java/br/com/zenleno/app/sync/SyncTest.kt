/*
 * Tests cloud sync of the active store against `server`. `prepare` signs in with a store and
 * records a customer and a two-Coxinha sale locally, all pending. The tests push rows through the
 * settings screen or `sincronizarAgora`, and check that each row lands under the store's
 * `loja_id`. They also check that server edits come back decided by `updated_at`, that the
 * periodic work uploads by itself, and which message each failure returns: server down, no
 * network, signed out or no store. The last test joins a second, emptied device to the store by
 * invite. `sincronizarAgora` returns a user message, compared with `ok` and `erro`.
 */
package br.com.zenleno.app.sync

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import androidx.work.WorkInfo
import androidx.work.WorkManager
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.BuildConfig
import br.com.zenleno.app.core.util.appDataStore
import br.com.zenleno.app.data.remote.supabase.SupabaseClientProvider
import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.SyncChipState
import br.com.zenleno.app.domain.model.Venda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.URL
import java.time.Instant

/** Cloud sync of the active store with the stand-in backend. */
class SyncTest : AppTest() {
    /**
     * The exact texts `sincronizarAgora` returns, which the settings screen also shows.
     */
    private val ok = "Backup atualizado."
    private val erro = "Alguns registros ainda não foram enviados para a nuvem."
    /**
     * Set in `prepare`; tests use its uuid, customer uuid and single item to find rows on both
     * sides.
     */
    private lateinit var venda: Venda

    /** The owner's store, a customer and one sale of two Coxinhas made on the device, all pending. */
    override suspend fun prepare() {
        entrarComLoja()
        val cliente = container.clienteRepository.criar("Maria", "(11) 98888-7777").getOrThrow()
        val coxinha = container.produtoRepository.listAll().first().first { it.nome == "Coxinha" }
        // Two Coxinhas make the sale total of 10,0 checked on the server, so each one is 5,00.
        venda = container.vendaRepository
            .finalizarVenda(cliente.uuid, listOf(CarrinhoItem(coxinha.uuid, coxinha.nome, coxinha.preco, 2, null)))
            .getOrThrow()
    }

    /**
     * A getter, so the repository is read from the current `container` on every use.
     */
    private val sync get() = container.syncRepository
    /**
     * Throws when signed out or when the session has no store.
     */
    private suspend fun lojaId() = container.authRepository.sessao.first()!!.lojaId!!
    /**
     * The field's text content, or null when the key is absent.
     */
    private fun JsonObject.txt(campo: String) = get(campo)?.jsonPrimitive?.content

    /**
     * States of the unique periodic work; the list is empty when that work was never enqueued.
     */
    private fun trabalhoPeriodico(): List<WorkInfo.State> =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("zenleno_sync_periodico").get().map { it.state }

    @Test
    fun sincronizarAgoraNasConfiguracoesEnviaAVendaEDesligaOBackupAutomatico() {
        val pendentes = runBlocking { sync.pendingCount.first() }
        // `prepare` left rows waiting, so the settings screen has a non-zero count to show.
        assertTrue(pendentes > 0)
        esperar("Pendente")
        clicar("Configurações")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Sincronizar agora"))
        esperar("Registros aguardando envio: $pendentes")

        clicar("Sincronizar agora")
        esperar(ok)
        esperar("Registros aguardando envio: 0")
        val lojaId = runBlocking { lojaId() }
        // Server rows carry the local uuid as their `id`.
        val vendaRemota = server.rows("vendas").single { it.txt("id") == venda.uuid }
        assertEquals(lojaId, vendaRemota.txt("loja_id"))
        // 2 × 5,00 for the two Coxinhas.
        assertEquals(10.0, vendaRemota.txt("valor_total")!!.toDouble(), 0.001)
        val itemRemoto = server.rows("venda_itens").single { it.txt("venda_id") == venda.uuid }
        assertEquals("Coxinha", itemRemoto.txt("produto_nome"))
        assertEquals(lojaId, itemRemoto.txt("loja_id"))

        // Sync switch: on schedules the periodic work, off cancels it.
        assertTrue(trabalhoPeriodico().none { it == WorkInfo.State.ENQUEUED })
        alternarBackup(ToggleableState.On)
        // Switching on leaves exactly one entry for the unique name, enqueued.
        compose.waitUntil(15_000) { trabalhoPeriodico() == listOf(WorkInfo.State.ENQUEUED) }
        alternarBackup(ToggleableState.Off)
        // Switching off cancels the work enqueued above instead of removing it.
        compose.waitUntil(15_000) { trabalhoPeriodico().all { it == WorkInfo.State.CANCELLED } }

        compose.onNodeWithContentDescription("Voltar").performClick()
        esperar("Sincronizado")
        // Back on the home screen the chip and its text reflect that nothing is pending.
        esperar("Tudo salvo no aparelho.")
    }

    /** One row more in each of the other tables (the sale's customer redeems points); their ids by table. */
    private suspend fun linhaEmCadaTabela(): Map<String, String> {
        val c = container
        val cliente = c.clienteRepository.criar("João", "11977776666").getOrThrow()
        // A three-byte temp file whose path becomes the product photo, so the sync has a file to
        // upload.
        val foto = File.createTempFile("bolo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val produto = c.produtoRepository.criar("Bolo de pote", "Doces", 10.0, null, foto.path).getOrThrow()
        val insumo = c.insumoRepository.criar("Leite condensado", "g", 395.0, 8.0, 1000.0).getOrThrow()
        c.fichaTecnicaRepository.adicionarItem(produto.uuid, insumo.uuid, 100.0)
        val despesa = c.despesaRepository.criar("Gás", "Energia/Água/Gás", 120.0, System.currentTimeMillis(), null).getOrThrow()
        c.fidelidadeRepository.resgatar(venda.clienteUuid!!, 5, "Brigadeiro grátis").getOrThrow()
        return mapOf(
            "clientes" to cliente.uuid, "produtos" to produto.uuid, "insumos" to insumo.uuid,
            "produto_insumos" to c.fichaTecnicaRepository.itensDoProduto(produto.uuid).single().uuid,
            "vendas" to venda.uuid, "venda_itens" to venda.itens.single().uuid, "despesas" to despesa.uuid,
            "resgates_fidelidade" to c.database.resgateFidelidadeDao().listByCliente(venda.clienteUuid!!).first().single().uuid,
        )
    }

    @Test
    fun enviaAsLinhasPendentesDeCadaTabelaSobALojaAtiva() = runBlocking {
        val ids = linhaEmCadaTabela()

        assertEquals(ok, sync.sincronizarAgora())

        val lojaId = lojaId()
        // Each table must hold exactly one row with that id, under the active store; the table
        // name labels a failing assertion.
        ids.forEach { (tabela, id) ->
            val linha = server.rows(tabela).singleOrNull { it.txt("id") == id }
            assertNotNull("$tabela sem a linha $id", linha)
            assertEquals(tabela, lojaId, linha!!.txt("loja_id"))
        }
        assertEquals("5", server.rows("resgates_fidelidade").single().txt("pontos"))
        // The product's photo went up to storage first, and its row links to it.
        val foto = server.rows("produtos").single { it.txt("id") == ids["produtos"] }.txt("foto_url")!!
        // `foto_url` is a working URL: reading it returns the three bytes of the local photo.
        assertTrue(URL(foto).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        // Storage refusing an upload (here an unknown token) is an error, not a link to a missing file.
        assertTrue(runCatching {
            // The token "vencido" is refused by storage, and the call must throw rather than
            // return a URL.
            SupabaseClientProvider.uploadFile(BuildConfig.SUPABASE_URL, BuildConfig.SUPABASE_ANON_KEY, "vencido",
                "produtos", "$lojaId/outro.jpg", byteArrayOf(1), "image/jpeg")
        }.isFailure)
        assertEquals(0, sync.pendingCount.first())
        // The sale item is no longer marked pending, not just the sale.
        assertTrue(container.database.vendaItemDao().listPendingSync().isEmpty())
        assertEquals(SyncChipState.SINCRONIZADO, sync.status.first().chipState)

        // A removal is a pending change too: it reaches the server and is not brought back.
        container.despesaRepository.remover(ids.getValue("despesas"))
        // The removed expense is the only pending change.
        assertEquals(1, sync.pendingCount.first())
        assertEquals(ok, sync.sincronizarAgora())
        // The server keeps the row with `deleted_at` set, and after the pull in the same pass the
        // local list stays empty.
        assertNotNull(server.rows("despesas").single().txt("deleted_at"))
        assertTrue(container.despesaRepository.listAll().first().isEmpty())
        assertEquals(0, sync.pendingCount.first())
    }

    @Test
    fun linhasNovasOuEditadasNoServidorVoltamSemDuplicar() = runBlocking {
        val c = container
        // A first pass puts every local row on the server so the test can edit them there.
        assertEquals(ok, sync.sincronizarAgora())
        val lojaId = lojaId()
        val clientesAntes = c.clienteRepository.listAll().first().size
        val produtosAntes = c.produtoRepository.listAll().first().size
        // `depois` is a minute ahead, newer than any local `updated_at`; `antigo` is a fixed past
        // timestamp, older than any of them.
        val depois = JsonPrimitive(Instant.now().plusSeconds(60).toString())
        val antigo = JsonPrimitive("2020-01-01T00:00:00.000000+00:00")

        // Edited on the server, newer: replaces the local row.
        val maria = server.rows("clientes").single { it.txt("id") == venda.clienteUuid }
        // Adding maps keeps every field of the server row and overrides only the keys given.
        server.putRow("clientes", JsonObject(maria + mapOf("nome" to JsonPrimitive("Maria Souza"), "updated_at" to depois)))
        val coxinha = server.rows("produtos").first { it.txt("nome") == "Coxinha" }
        server.putRow("produtos", JsonObject(coxinha + mapOf("preco" to JsonPrimitive(6.5), "updated_at" to depois)))
        // Edited on the server but older than the local copy: the local row stays.
        val empada = server.rows("produtos").first { it.txt("nome") == "Empada" }
        server.putRow("produtos", JsonObject(empada + mapOf("nome" to JsonPrimitive("Empada velha"), "updated_at" to antigo)))
        // Added on the server (another device).
        server.putRow("clientes", JsonObject(mapOf(
            "nome" to JsonPrimitive("Pedro"), "celular" to JsonPrimitive("11966665555"),
            "device_id" to JsonPrimitive("outro-aparelho"), "loja_id" to JsonPrimitive(lojaId),
            "created_at" to depois, "updated_at" to depois,
        )))

        assertEquals(ok, sync.sincronizarAgora())

        val clientes = c.clienteRepository.listAll().first()
        // One more customer: Pedro is added, and Maria is updated in place, not duplicated.
        assertEquals(clientesAntes + 1, clientes.size)
        assertEquals(setOf("Maria Souza", "Pedro"), clientes.map { it.nome }.toSet())
        val produtos = c.produtoRepository.listAll().first()
        // Server edits to existing products add no rows.
        assertEquals(produtosAntes, produtos.size)
        assertEquals(6.5, produtos.single { it.uuid == coxinha.txt("id") }.preco, 0.0)
        // The older server edit lost, so the local name is kept.
        assertEquals("Empada", produtos.single { it.uuid == empada.txt("id") }.nome)
        // Rows pulled from the server are not marked as pending.
        assertEquals(0, sync.pendingCount.first())
    }

    /** Backup on: the periodic work's SyncWorker pushes the pending rows once the network is there. */
    @Test
    fun backupAutomaticoEnviaSemOUsuario() {
        // Turns backup on directly through the repository, without the settings screen.
        runBlocking { container.configuracaoRepository.setSyncEnabled(true) }
        aguardar { trabalhoPeriodico() == listOf(WorkInfo.State.ENQUEUED) }
        // The device reports its network, as the system does to WorkManager's constraint tracker.
        val gerenciador = app.getSystemService(ConnectivityManager::class.java)!!
        val rede = gerenciador.activeNetwork!!
        val capacidades = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(gerenciador).setNetworkCapabilities(rede, capacidades)
        // Reported until the worker ran; WorkManager hears of it on the main looper, which aguardar runs.
        aguardar(20_000) {
            shadowOf(gerenciador).networkCallbacks.forEach { it.onAvailable(rede); it.onCapabilitiesChanged(rede, capacidades) }
            server.rows("vendas").isNotEmpty()
        }
        // The sale reaching the server is not the end; this waits until every local row is marked
        // sent.
        aguardar(20_000) { runBlocking { sync.pendingCount.first() } == 0 }
    }

    @Test
    fun servidorForaDoArDaErroEMantemPendente() = runBlocking {
        val pendentes = sync.pendingCount.first()
        server.stop()
        // `finally` restarts the server even when an assertion fails, so the later steps and tests
        // have one.
        try {
            assertEquals(erro, sync.sincronizarAgora())
            assertEquals(pendentes, sync.pendingCount.first())
        } finally {
            server.start()
        }
        // Nothing reached the server while it was down.
        assertTrue(server.rows("vendas").isEmpty())
        // The rows kept pending go up on the next pass.
        assertEquals(ok, sync.sincronizarAgora())
        assertEquals(0, sync.pendingCount.first())
        // Exactly one sale after the retry: the earlier failure left no partial copy.
        assertEquals(1, server.rows("vendas").size)
    }

    @Test
    fun semInternetOuSemLojaNadaEEnviado() = runBlocking {
        val pendentes = sync.pendingCount.first()
        val gerenciador = app.getSystemService(ConnectivityManager::class.java)!!
        val conectividade = shadowOf(gerenciador)
        // The current network info is kept so it can be restored; a null active network reads as
        // no internet.
        val rede = gerenciador.activeNetworkInfo
        conectividade.setActiveNetworkInfo(null)
        assertEquals("Sem internet. Suas vendas continuam salvas no celular.", sync.sincronizarAgora())
        assertEquals(SyncChipState.SEM_INTERNET, sync.status.first().chipState)
        conectividade.setActiveNetworkInfo(rede)
        // With the network back, the chip falls back to pending, since the rows were never sent.
        assertEquals(SyncChipState.PENDENTE, sync.status.first().chipState)

        val naoConfigurado = "Entre na sua conta e crie sua loja em Configurações para ativar o backup na nuvem."
        container.authRepository.logout()
        assertEquals(naoConfigurado, sync.sincronizarAgora())
        // Signed in but with no store yet.
        container.authRepository.cadastrar("nova@doceria.com", "segredo123").getOrThrow()
        assertEquals(naoConfigurado, sync.sincronizarAgora())

        // Neither refusal changed the pending rows or sent anything.
        assertEquals(pendentes, sync.pendingCount.first())
        assertTrue(server.rows("vendas").isEmpty() && server.rows("clientes").isEmpty())
    }

    @Test
    fun segundoAparelhoEntraPorConviteEVeOsDadosDaLoja() = runBlocking {
        val c = container
        val ids = linhaEmCadaTabela()
        assertEquals(ok, sync.sincronizarAgora())
        val lojaId = lojaId()
        // The invite code is created while the owner's session and store are active.
        val codigo = c.lojaRepository.criarConvite().getOrThrow()

        // A second device: no session, settings or local rows of the first.
        c.authRepository.logout()
        app.appDataStore.edit { it.clear() }
        // Room refuses `clearAllTables` on the main thread, hence the switch to IO.
        withContext(Dispatchers.IO) { c.database.clearAllTables() }
        c.authRepository.cadastrar("ajudante@doceria.com", "segredo456").getOrThrow()
        c.lojaRepository.aceitarConvite(codigo).getOrThrow()
        // Accepting the invite gives the new account the owner's store.
        assertEquals(lojaId, lojaId())
        // The local database starts empty; all data below comes from the sync that follows.
        assertTrue(c.clienteRepository.listAll().first().isEmpty())

        assertEquals(ok, sync.sincronizarAgora())

        assertEquals(setOf("Maria", "João"), c.clienteRepository.listAll().first().map { it.nome }.toSet())
        // Every product on the server, seeded ones and "Bolo de pote", comes down.
        assertEquals(server.rows("produtos").size, c.produtoRepository.listAll().first().size)
        assertEquals(listOf("Leite condensado"), c.insumoRepository.listAll().first().map { it.nome })
        // The recipe item comes back under its original uuid, still linked to the product.
        assertEquals(ids["produto_insumos"], c.fichaTecnicaRepository.itensDoProduto(ids.getValue("produtos")).single().uuid)
        assertEquals(10.0, c.database.vendaDao().findByUuid(venda.uuid)!!.valorTotal, 0.001)
        assertEquals(listOf("Coxinha"), c.database.vendaItemDao().listByVenda(venda.uuid).first().map { it.produtoNome })
        assertEquals(listOf("Gás"), c.despesaRepository.listAll().first().map { it.descricao })
        assertEquals(listOf(5), c.database.resgateFidelidadeDao().listByCliente(venda.clienteUuid!!).first().map { it.pontos })
        assertEquals(0, sync.pendingCount.first())
    }
}
