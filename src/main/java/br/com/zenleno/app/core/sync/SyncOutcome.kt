package br.com.zenleno.app.core.sync

/**
 * Result of one full sync pass; SyncRepository turns each value into the message shown to the user.
 */
enum class SyncOutcome {
    OK,
    SEM_INTERNET,
    NAO_CONFIGURADO,
    ERRO
}
