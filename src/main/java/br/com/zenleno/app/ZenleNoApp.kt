/*
 * Builds the shared AppContainer at process start, then launches independent coroutines on a
 * Default-dispatcher scope that read repositories from it. They seed the catalogue, react to
 * configuration and subscription changes, and check once for an update.
 */
package br.com.zenleno.app

import android.app.Application
import br.com.zenleno.app.core.AppContainer
import br.com.zenleno.app.ui.components.atualizarBannerAssinatura
import br.com.zenleno.app.ui.components.atualizarBannerDeAtualizacao
import br.com.zenleno.app.ui.theme.aplicarTema
import br.com.zenleno.app.worker.SyncScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ZenleNoApp : Application() {

    companion object {
        private const val VERSION_CODE = BuildConfig.VERSION_CODE
    }

    /**
     * Set only in onCreate, so reading it before onCreate has run throws.
     */
    lateinit var container: AppContainer
        private set

    /**
     * SupervisorJob keeps one coroutine's failure from cancelling its siblings.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        // Must run before the launches below, because each one reads a repository from the
        // container.
        container = AppContainer(this)

        // Seed inicial do catálogo
        applicationScope.launch {
            container.produtoRepository.seedIfEmpty()
        }

        // Liga/desliga o sync conforme a preferência
        applicationScope.launch {
            // distinctUntilChanged calls the scheduler only when the flag actually flips, not on
            // every other configuration change.
            container.configuracaoRepository.configuracao
                .map { it.syncEnabled }
                .distinctUntilChanged()
                .collect { enabled ->
                    if (enabled) SyncScheduler.ativar(this@ZenleNoApp)
                    else SyncScheduler.desativar(this@ZenleNoApp)
                }
        }

        // Aplica o tema de cor salvo
        applicationScope.launch {
            container.configuracaoRepository.configuracao
                .map { it.temaCor }
                .distinctUntilChanged()
                .collect { name ->
                    aplicarTema(br.com.zenleno.app.ui.theme.TemaCor.fromName(name))
                }
        }

        // Atualiza o banner de assinatura sempre que a assinatura muda
        applicationScope.launch {
            container.assinaturaRepository.assinatura.collect { assinatura ->
                atualizarBannerAssinatura(assinatura)
            }
        }

        // Verifica atualização no app start
        applicationScope.launch {
            // A null result shows no banner.
            container.atualizacaoRepository.buscarSeHaAtualizacao(VERSION_CODE)?.let {
                atualizarBannerDeAtualizacao(it.versionName, it.url)
            }
        }
    }
}
