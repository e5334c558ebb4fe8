/*
 * Enum with four states, each carrying the fixed display text exposed as label.
 */
package br.com.zenleno.app.domain.model

enum class SyncChipState(val label: String) {
    SINCRONIZADO("Sincronizado"),
    PENDENTE("Pendente"),
    SEM_INTERNET("Sem internet"),
    ERRO("Erro")
}
