/*
 * Sync status data: chip state, pending item count and a message.
 */
package br.com.zenleno.app.data.repository

import br.com.zenleno.app.domain.model.SyncChipState

data class StatusSincronizacao(
    val chipState: SyncChipState,
    val pendingCount: Int,
    val mensagem: String,
)
