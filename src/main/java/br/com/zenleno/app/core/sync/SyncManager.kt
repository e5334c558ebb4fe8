/*
 * syncAll checks connectivity and the session, then runs one pass on the IO dispatcher and turns
 * the result into a SyncOutcome. A pass updates the store's name and logo, pushes each table
 * through enviar in a fixed order, and pulls each table through baixar. It ends by refreshing the
 * subscription and stamping lastFullSyncAt. One timestamp, agora, is shared by every write in a
 * pass, and lastFullSyncAt links one pass to the next through the logo check.
 */
package br.com.zenleno.app.core.sync

import br.com.zenleno.app.BuildConfig
import br.com.zenleno.app.core.util.parseIsoToMillis
import br.com.zenleno.app.data.local.database.AppDatabase
import br.com.zenleno.app.data.mapper.toEntity
import br.com.zenleno.app.data.mapper.toRemoteDto
import br.com.zenleno.app.data.remote.dto.ClienteRemoteDto
import br.com.zenleno.app.data.remote.dto.DespesaRemoteDto
import br.com.zenleno.app.data.remote.dto.InsumoRemoteDto
import br.com.zenleno.app.data.remote.dto.LojaLogoUpdateDto
import br.com.zenleno.app.data.remote.dto.LojaRenameDto
import br.com.zenleno.app.data.remote.dto.ProdutoInsumoRemoteDto
import br.com.zenleno.app.data.remote.dto.ProdutoRemoteDto
import br.com.zenleno.app.data.remote.dto.ResgateFidelidadeRemoteDto
import br.com.zenleno.app.data.remote.dto.VendaItemRemoteDto
import br.com.zenleno.app.data.remote.dto.VendaRemoteDto
import br.com.zenleno.app.data.remote.supabase.SupabaseClientProvider
import br.com.zenleno.app.data.repository.AssinaturaRepository
import br.com.zenleno.app.data.repository.AuthRepository
import br.com.zenleno.app.data.repository.ConfiguracaoRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Full sync of the active store with the backend: pushes every pending row (upsert) and marks it
 * synced, pushes the store's name, logo and product photos, then pulls the store's rows back,
 * keeping a local row whenever it is as new as the remote one. Any failure leaves the rows not yet
 * marked as pending for the next pass.
 */
class SyncManager(
    private val database: AppDatabase,
    private val configuracaoRepository: ConfiguracaoRepository,
    private val authRepository: AuthRepository,
    private val assinaturaRepository: AssinaturaRepository,
    private val connectivityObserver: ConnectivityObserver
) {

    /**
     * The backend address and the public key come from the build config. Each request also carries
     * the session's access token.
     */
    private val baseUrl = BuildConfig.SUPABASE_URL
    private val anonKey = BuildConfig.SUPABASE_ANON_KEY

    suspend fun syncAll(): SyncOutcome {
        // No network returns SEM_INTERNET before any session lookup. A missing session, or a
        // session without lojaId, returns NAO_CONFIGURADO.
        if (!connectivityObserver.isOnline()) return SyncOutcome.SEM_INTERNET
        val sessao = authRepository.sessaoValida() ?: return SyncOutcome.NAO_CONFIGURADO
        val lojaId = sessao.lojaId ?: return SyncOutcome.NAO_CONFIGURADO
        return try {
            // An exception from any step ends the pass where it occurred. Work done before that
            // point is kept.
            withContext(Dispatchers.IO) { sincronizar(sessao.accessToken, lojaId) }
            SyncOutcome.OK
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled caller stops instead of receiving ERRO.
            throw e
        } catch (e: Exception) {
            SyncOutcome.ERRO
        }
    }

    private suspend fun sincronizar(token: String, lojaId: String) {
        // Every markSynced, every pulled entity and lastFullSyncAt get this same value.
        val agora = System.currentTimeMillis()
        // Settings are read once. Changes made during the pass are seen only by the next one.
        val config = configuracaoRepository.configuracao.first()

        // Loja: nome e logo.
        SupabaseClientProvider.updateAuthenticated(
            baseUrl, anonKey, token, "lojas", "id=eq.$lojaId", LojaRenameDto(config.nomeLoja)
        )
        // The logo counts only while its file still exists on disk.
        val logo = config.logoPath?.let { File(it) }?.takeIf { it.exists() }
        // A null lastFullSyncAt counts as 0. Example: with lastFullSyncAt 1000, a logo modified at
        // 1500 is uploaded, and one modified at 900 is skipped if logoUrl is already set.
        if (logo != null && (config.logoUrl == null || logo.lastModified() > (config.lastFullSyncAt ?: 0L))) {
            // The storage path depends only on lojaId, so every logo upload targets the same
            // object name.
            val url = SupabaseClientProvider.uploadFile(
                baseUrl, anonKey, token, "logos", "$lojaId/logo.jpg", logo.readBytes(), "image/jpeg"
            )
            SupabaseClientProvider.updateAuthenticated(
                baseUrl, anonKey, token, "lojas", "id=eq.$lojaId", LojaLogoUpdateDto(url)
            )
            // Saving the URL makes the next pass skip the upload unless the file changes again.
            configuracaoRepository.setLogoUrl(url)
        }

        // Envio: pais antes dos filhos.
        val clienteDao = database.clienteDao()
        val produtoDao = database.produtoDao()
        val insumoDao = database.insumoDao()
        val produtoInsumoDao = database.produtoInsumoDao()
        val vendaDao = database.vendaDao()
        val vendaItemDao = database.vendaItemDao()
        val despesaDao = database.despesaDao()
        val resgateDao = database.resgateFidelidadeDao()

        // A throw here leaves this table and every later table unsent and unmarked until the next
        // pass.
        enviar(token, "clientes", clienteDao.listPendingSync(), { it.toRemoteDto(lojaId) }) {
            clienteDao.markSynced(it.uuid, agora)
        }
        // A foto local do produto sobe para o Storage antes da linha, que leva a URL pública.
        val produtos = produtoDao.listPendingSync().map { produto ->
            val foto = produto.fotoPath?.let { File(it) }?.takeIf { it.exists() } ?: return@map produto
            // Products with no photo file pass through unchanged. The others are uploaded one
            // request each, under a path keyed by the product's uuid.
            val url = SupabaseClientProvider.uploadFile(
                baseUrl, anonKey, token, "produtos", "$lojaId/${produto.uuid}.jpg", foto.readBytes(), "image/jpeg"
            )
            // The URL is stored locally at once, so it is kept even if the row upsert below fails.
            produtoDao.updateFotoUrl(produto.uuid, url)
            // The copy carries the URL into the DTO without reloading the row.
            produto.copy(fotoUrl = url)
        }
        enviar(token, "produtos", produtos, { it.toRemoteDto(lojaId) }) {
            produtoDao.markSynced(it.uuid, agora)
        }
        enviar(token, "insumos", insumoDao.listPendingSync(), { it.toRemoteDto(lojaId) }) {
            insumoDao.markSynced(it.uuid, agora)
        }
        enviar(token, "produto_insumos", produtoInsumoDao.listPendingSync(), { it.toRemoteDto(lojaId) }) {
            produtoInsumoDao.markSynced(it.uuid, agora)
        }
        // Sales go after clients and products, and their items go after the sales.
        enviar(token, "vendas", vendaDao.listPendingSync(), { it.toRemoteDto(lojaId) }) {
            vendaDao.markSynced(it.uuid, agora)
        }
        enviar(token, "venda_itens", vendaItemDao.listPendingSync(), { it.toRemoteDto(lojaId) }) {
            vendaItemDao.markSynced(it.uuid, agora)
        }
        enviar(token, "despesas", despesaDao.listPendingSync(), { it.toRemoteDto(lojaId) }) {
            despesaDao.markSynced(it.uuid, agora)
        }
        enviar(token, "resgates_fidelidade", resgateDao.listPendingSync(), { it.toRemoteDto(lojaId) }) {
            resgateDao.markSynced(it.uuid, agora)
        }

        // Recebimento: só grava a linha remota quando ela é mais nova que a local.
        baixar<ClienteRemoteDto>(token, "clientes", lojaId, { it.id }, { it.updated_at },
            { clienteDao.updatedAtDe(it) }) { clienteDao.upsertFromRemote(it.toEntity(agora)) }
        baixar<ProdutoRemoteDto>(token, "produtos", lojaId, { it.id }, { it.updated_at },
            { produtoDao.updatedAtDe(it) }) {
            // The write reuses the local primary key found by uuid, so it lands on the existing
            // local row. When there is none, the id is 0.
            produtoDao.upsertFromRemote(it.toEntity(agora).copy(id = produtoDao.findByUuid(it.id)?.id ?: 0))
        }
        baixar<InsumoRemoteDto>(token, "insumos", lojaId, { it.id }, { it.updated_at },
            { insumoDao.updatedAtDe(it) }) { insumoDao.upsertFromRemote(it.toEntity(agora)) }
        baixar<ProdutoInsumoRemoteDto>(token, "produto_insumos", lojaId, { it.id }, { it.updated_at },
            { produtoInsumoDao.updatedAtDe(it) }) { produtoInsumoDao.upsertFromRemote(it.toEntity(agora)) }
        baixar<VendaRemoteDto>(token, "vendas", lojaId, { it.id }, { it.updated_at },
            { vendaDao.updatedAtDe(it) }) {
            // Sales keep their local primary key the same way products do.
            vendaDao.upsertFromRemote(it.toEntity(agora).copy(id = vendaDao.findByUuid(it.id)?.id ?: 0))
        }
        baixar<VendaItemRemoteDto>(token, "venda_itens", lojaId, { it.id }, { it.updated_at },
            { vendaItemDao.updatedAtDe(it) }) {
            // Sale items look up their local id through idDe rather than loading the whole row.
            vendaItemDao.upsertFromRemote(it.toEntity(agora).copy(id = vendaItemDao.idDe(it.id) ?: 0))
        }
        baixar<DespesaRemoteDto>(token, "despesas", lojaId, { it.id }, { it.updated_at },
            { despesaDao.updatedAtDe(it) }) { despesaDao.upsertFromRemote(it.toEntity(agora)) }
        baixar<ResgateFidelidadeRemoteDto>(token, "resgates_fidelidade", lojaId, { it.id }, { it.updated_at },
            { resgateDao.updatedAtDe(it) }) { resgateDao.upsertFromRemote(it.toEntity(agora)) }

        // A failed refresh throws, so lastFullSyncAt stays unchanged and syncAll reports ERRO,
        // even though the rows above were already written.
        assinaturaRepository.atualizarDoServidor().getOrThrow()
        // This is stamped last and only after every step succeeded. The next pass's logo check
        // compares against it.
        configuracaoRepository.setLastFullSyncAt(agora)
    }

    /** Envia as linhas pendentes de uma tabela num único upsert e só então as marca como sincronizadas. */
    private suspend inline fun <E, reified D : Any> enviar(
        token: String,
        tabela: String,
        pendentes: List<E>,
        paraDto: (E) -> D,
        marcarSincronizado: (E) -> Unit
    ) {
        // An empty table sends no request.
        if (pendentes.isEmpty()) return
        // All rows go in one request. If it throws, none of them is marked.
        SupabaseClientProvider.upsert(baseUrl, anonKey, token, tabela, pendentes.map { paraDto(it) })
        // Rows are marked one by one. A failure midway leaves the rest pending, and they are sent
        // again next pass.
        pendentes.forEach { marcarSincronizado(it) }
    }

    /** Lê as linhas da loja numa tabela e grava as que são mais novas que a cópia local (ou novas). */
    private suspend inline fun <reified D : Any> baixar(
        token: String,
        tabela: String,
        lojaId: String,
        id: (D) -> String,
        atualizadoEm: (D) -> String,
        atualizadoEmLocal: (String) -> Long?,
        gravar: (D) -> Unit
    ) {
        // One request fetches every row of the store in that table. No paging is applied.
        val remotos = SupabaseClientProvider.getAuthenticated<List<D>>(
            baseUrl, anonKey, token, "$tabela?select=*&loja_id=eq.$lojaId"
        )
        for (remoto in remotos) {
            // Rows whose updated_at cannot be parsed are skipped.
            val remotoEm = parseIsoToMillis(atualizadoEm(remoto)) ?: continue
            val localEm = atualizadoEmLocal(id(remoto))
            // Ties keep the local row. Example: remote 2000 against local 2000 is skipped, and
            // remote 2001 is written.
            if (localEm == null || remotoEm > localEm) gravar(remoto)
        }
    }
}
