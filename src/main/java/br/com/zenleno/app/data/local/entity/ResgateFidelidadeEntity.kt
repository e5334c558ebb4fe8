package br.com.zenleno.app.data.local.entity

import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Resgate de pontos do programa de fidelidade.
 */
data class ResgateFidelidadeEntity(
    val id: Long = 0,

    val uuid: String,
    
    val clienteUuid: String,
    val pontos: Int,
    val descricao: String,
    val data: Long,

    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,

    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String
)
