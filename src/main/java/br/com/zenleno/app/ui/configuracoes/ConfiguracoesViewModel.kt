/*
 * Backs the settings screen: it merges stored settings, the pending sync count, the auth session
 * and short-lived action flags into one ConfiguracoesUiState stream. Actions write either to
 * repositories, whose flows then feed back into the state, or to the private MutableStateFlows
 * that the nested combines read. Each action runs in viewModelScope, so work is cancelled when the
 * ViewModel is cleared.
 */
package br.com.zenleno.app.ui.configuracoes

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.core.util.formatDateTimeBR
import br.com.zenleno.app.data.local.database.AppDatabase
import br.com.zenleno.app.data.repository.AuthRepository
import br.com.zenleno.app.data.repository.ConfiguracaoRepository
import br.com.zenleno.app.data.repository.ExportRepository
import br.com.zenleno.app.data.repository.LojaRepository
import br.com.zenleno.app.data.repository.ProdutoRepository
import br.com.zenleno.app.data.repository.SyncRepository
import br.com.zenleno.app.ui.theme.TemaCor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ConfiguracoesViewModel(
    private val configuracaoRepository: ConfiguracaoRepository,
    private val syncRepository: SyncRepository,
    private val exportRepository: ExportRepository,
    private val produtoRepository: ProdutoRepository,
    private val database: AppDatabase,
    private val authRepository: AuthRepository,
    private val lojaRepository: LojaRepository
) : ViewModel() {

    // --- Estados locais ---
    private val sincronizando = MutableStateFlow(false)
    /**
     * Holds whatever text sincronizarAgora returns; it keeps the last result until the next sync
     * replaces it.
     */
    private val mensagemSync = MutableStateFlow<String?>(null)
    /**
     * Set by exportar and reset to null by limparArquivoExportado, so the UI can react once per
     * exported file.
     */
    private val arquivoExportadoUri = MutableStateFlow<Uri?>(null)

    // --- Estados do convite ---
    private val gerandoConvite = MutableStateFlow(false)
    /**
     * Last invite code received; limparConvite resets it.
     */
    private val codigoConvite = MutableStateFlow<String?>(null)
    /**
     * Error text from the last failed invite request, or null.
     */
    private val erroConvite = MutableStateFlow<String?>(null)

    // combine só aceita até 5 fluxos: agrega os estados locais em Triple primeiro.
    private val statusLocal = combine(
        sincronizando, mensagemSync, arquivoExportadoUri
    ) { sync, msg, uri -> Triple(sync, msg, uri) }

    /**
     * Groups the three invite flags so estadoBase stays within four inputs.
     */
    private val statusConvite = combine(
        gerandoConvite, codigoConvite, erroConvite
    ) { gerando, codigo, erro -> Triple(gerando, codigo, erro) }

    /**
     * combine emits only after every source has emitted at least once, so uiState shows the
     * default ConfiguracoesUiState until configuracao, pendingCount and both local triples all
     * have values.
     */
    private val estadoBase = combine(
        configuracaoRepository.configuracao,
        syncRepository.pendingCount,
        statusLocal,
        statusConvite
    ) { config, pendentes, local, convite ->
        val (sync, msg, uri) = local
        // The triple order must match statusConvite's lambda: generating flag, code, error.
        val (gerando, codigo, erro) = convite
        // Without a full sync timestamp, ultimaSincronizacaoLabel shows "Nunca sincronizado"
        // instead of a date.
        ConfiguracoesUiState(
            configuracao = config,
            pendingCount = pendentes,
            ultimaSincronizacaoLabel = config.lastFullSyncAt?.let { formatDateTimeBR(it) } ?: "Nunca sincronizado",
            sincronizando = sync,
            mensagemSync = msg,
            arquivoExportadoUri = uri,
            gerandoConvite = gerando,
            codigoConvite = codigo,
            erroConvite = erro
        )
    }

    /**
     * Lista de configurações + sessão atual do usuário.
     */
    val uiState: StateFlow<ConfiguracoesUiState> = combine(
        estadoBase,
        authRepository.sessao
    ) { base, sessao -> base.copy(sessao = sessao) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = ConfiguracoesUiState()
        )

    /** Encerra a sessão atual. */
    fun sair() = viewModelScope.launch { authRepository.logout() }

    // --- Ações de loja ---

    /**
     * Pede ao backend um código de convite. Falhas populam `erroConvite`
     * para ser exibido na UI.
     */
    fun gerarConvite() {
        viewModelScope.launch {
            // Raising the flag first lets the UI show progress; the old error is cleared, but an
            // earlier code stays visible until a new one arrives.
            gerandoConvite.value = true
            erroConvite.value = null
            lojaRepository.criarConvite()
                .onSuccess { codigoConvite.value = it }
                .onFailure { erroConvite.value = it.message ?: "Erro ao gerar convite." }
            // Runs after either outcome, so the progress flag drops on success and on failure
            // alike.
            gerandoConvite.value = false
        }
    }

    /** Limpa o código e o erro do convite exibidos na UI. */
    fun limparConvite() {
        codigoConvite.value = null
        erroConvite.value = null
    }

    fun salvarNomeLoja(valor: String) = viewModelScope.launch { configuracaoRepository.setNomeLoja(valor) }
    fun salvarSlogan(valor: String) = viewModelScope.launch { configuracaoRepository.setSlogan(valor) }
    fun salvarLogoPath(valor: String) = viewModelScope.launch { configuracaoRepository.setLogoPath(valor) }
    /**
     * The theme is stored by its enum name, so renaming a TemaCor constant changes the stored
     * value.
     */
    fun selecionarTema(tema: TemaCor) = viewModelScope.launch { configuracaoRepository.setTemaCor(tema.name) }
    fun alternarSyncAtivado(ativo: Boolean) = viewModelScope.launch { configuracaoRepository.setSyncEnabled(ativo) }

    fun sincronizarAgora() {
        viewModelScope.launch {
            // sincronizando stays true for the whole suspended sync call.
            sincronizando.value = true
            val resultado = syncRepository.sincronizarAgora()
            mensagemSync.value = resultado
            sincronizando.value = false
        }
    }

    fun exportar(tipo: TipoExportacao) {
        viewModelScope.launch {
            // Used as an expression, this when must cover every TipoExportacao value, so a new
            // export type requires a branch here.
            val arquivo = when (tipo) {
                TipoExportacao.CLIENTES -> exportRepository.exportarClientesCsv()
                TipoExportacao.PRODUTOS -> exportRepository.exportarProdutosCsv()
                TipoExportacao.VENDAS -> exportRepository.exportarVendasCsv()
                TipoExportacao.BACKUP_COMPLETO -> exportRepository.exportarBackupCompletoZip()
            }
            // The repository turns the file into a Uri that the UI can hand to a share or open
            // intent.
            arquivoExportadoUri.value = exportRepository.uriFor(arquivo)
        }
    }

    fun limparArquivoExportado() {
        arquivoExportadoUri.value = null
    }

    /**
     * Apaga TODOS os dados do banco local
     */
    fun zerarDados(onConcluido: () -> Unit) {
        // The steps run in order inside one coroutine: clear, then reseed, then callback.
        // onConcluido therefore sees products already seeded.
        viewModelScope.launch {
            // 1. Apaga fisicamente do banco de dados local
            withContext(Dispatchers.IO) {
                // Room does not allow clearAllTables on the main thread, so it runs on the IO
                // dispatcher.
                database.clearAllTables()
            }

            // 2. Como a tabela de Produtos ficou vazia, chama o seeder novamente.
            produtoRepository.seedIfEmpty()

            // 3. Avisa quem chamou que a limpeza terminou.
            onConcluido()
        }
    }

}
