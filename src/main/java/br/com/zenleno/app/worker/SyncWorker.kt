package br.com.zenleno.app.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import br.com.zenleno.app.ZenleNoApp
import kotlinx.coroutines.flow.first

/**
 * Roda o sync do app pelo mesmo SyncRepository da interface. Se ainda restarem registros
 * pendentes depois da passada, pede nova tentativa ao WorkManager.
 */
class SyncWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val syncRepository = (applicationContext as ZenleNoApp).container.syncRepository
        syncRepository.sincronizarAgora()
        return if (syncRepository.pendingCount.first() > 0) Result.retry() else Result.success()
    }
}
