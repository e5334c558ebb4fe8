/*
 * Adds up the records still waiting to be sent to the cloud and turns that count, together with
 * connectivity, into a status for a sync chip. Pending counts from seven DAO flows are summed in
 * two combine stages, so an emission from any DAO recomputes the total. Manual sync is handed to a
 * SyncManager built from the same database, repositories and connectivity observer. Its outcome is
 * then mapped to a user-facing message.
 */
package br.com.zenleno.app.data.repository

import android.content.Context
import br.com.zenleno.app.core.sync.ConnectivityObserver
import br.com.zenleno.app.core.sync.SyncManager
import br.com.zenleno.app.core.sync.SyncOutcome
import br.com.zenleno.app.data.local.database.AppDatabase
import br.com.zenleno.app.domain.model.SyncChipState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class SyncRepository(
    context: Context,
    private val database: AppDatabase,
    private val configuracaoRepository: ConfiguracaoRepository,
    private val authRepository: AuthRepository,
    private val assinaturaRepository: AssinaturaRepository
) {

    private val connectivityObserver = ConnectivityObserver(context)
    private val syncManager = SyncManager(
        database,
        configuracaoRepository,
        authRepository,
        assinaturaRepository,
        connectivityObserver
    )

    /**
     * The typed combine overloads take at most five flows, so the seven counts are split into this
     * partial sum and the final sum below.
     */
    private val pendingCountPrincipal: Flow<Int> = combine(
        database.clienteDao().countPendingSync(),
        database.produtoDao().countPendingSync(),
        database.vendaDao().countPendingSync(),
        database.insumoDao().countPendingSync(),
        database.produtoInsumoDao().countPendingSync()
    ) { clientes, produtos, vendas, insumos, ligacoes ->
        clientes + produtos + vendas + insumos + ligacoes
    }

    val pendingCount: Flow<Int> = combine(
        pendingCountPrincipal,
        database.despesaDao().countPendingSync(),
        database.resgateFidelidadeDao().countPendingSync()
    ) { principal, despesas, resgates -> principal + despesas + resgates }

    /**
     * Branch order matters because the offline checks come first. With pending 3 and online false,
     * the first branch matches, so that state is never shown as PENDENTE.
     */
    val status: Flow<StatusSincronizacao> = combine(
        pendingCount,
        connectivityObserver.observe()
    ) { pending, online ->
        when {
            !online && pending > 0 -> StatusSincronizacao(
                chipState = SyncChipState.SEM_INTERNET,
                pendingCount = pending,
                mensagem = "Sem internet. Suas vendas continuam salvas no celular."
            )
            !online -> StatusSincronizacao(
                chipState = SyncChipState.SEM_INTERNET,
                pendingCount = pending,
                mensagem = "Sem internet no momento."
            )
            // Reached only when online, so a zero count falls through to SINCRONIZADO.
            pending > 0 -> StatusSincronizacao(
                chipState = SyncChipState.PENDENTE,
                pendingCount = pending,
                mensagem = "Alguns registros ainda não foram enviados para a nuvem."
            )
            else -> StatusSincronizacao(
                chipState = SyncChipState.SINCRONIZADO,
                pendingCount = 0,
                mensagem = "Tudo salvo no aparelho."
            )
        }
    }

    /**
     * Each SyncOutcome maps to one message, and ERRO reuses the pending-records wording from
     * status.
     */
    suspend fun sincronizarAgora(): String = when (syncManager.syncAll()) {
        SyncOutcome.OK -> "Backup atualizado."
        SyncOutcome.SEM_INTERNET -> "Sem internet. Suas vendas continuam salvas no celular."
        SyncOutcome.NAO_CONFIGURADO -> "Entre na sua conta e crie sua loja em Configurações para ativar o backup na nuvem."
        SyncOutcome.ERRO -> "Alguns registros ainda não foram enviados para a nuvem."
    }
}
