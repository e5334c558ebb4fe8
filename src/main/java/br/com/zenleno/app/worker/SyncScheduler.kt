package br.com.zenleno.app.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Liga e desliga o sync periódico em segundo plano (WorkManager), conforme a preferência do usuário.
 */
object SyncScheduler {

    private const val NOME_TRABALHO = "zenleno_sync_periodico"

    /** KEEP: um trabalho já agendado continua com o seu horário; só agenda se não houver. */
    fun ativar(context: Context) {
        val restricoes = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val pedido = PeriodicWorkRequestBuilder<SyncWorker>(1, TimeUnit.HOURS)
            .setConstraints(restricoes)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(NOME_TRABALHO, ExistingPeriodicWorkPolicy.KEEP, pedido)
    }

    fun desativar(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(NOME_TRABALHO)
    }
}
