/*
 * Holds an immutable settings-screen snapshot covering configuration, sync counts and messages,
 * the exported file URI, the session and invite generation.
 */
package br.com.zenleno.app.ui.configuracoes

import android.net.Uri
import br.com.zenleno.app.domain.model.Configuracao
import br.com.zenleno.app.domain.model.Sessao

/**
 * Defaults mean never synced, nothing exported, no session, no invite.
 */
data class ConfiguracoesUiState(
    val configuracao: Configuracao = Configuracao(),
    val pendingCount: Int = 0,
    val ultimaSincronizacaoLabel: String = "Nunca sincronizado",
    val sincronizando: Boolean = false,
    val mensagemSync: String? = null,
    val arquivoExportadoUri: Uri? = null,
    val sessao: Sessao? = null,
    val gerandoConvite: Boolean = false,
    val codigoConvite: String? = null,
    val erroConvite: String? = null,
)
