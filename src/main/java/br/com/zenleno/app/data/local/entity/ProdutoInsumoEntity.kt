package br.com.zenleno.app.data.local.entity

import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Join entity for Many-to-Many relationship between Products and Inputs.
 */
data class ProdutoInsumoEntity(
    val id: Long = 0,

    val uuid: String,
    
    val produtoUuid: String,
    val insumoUuid: String,
    
    /** Quantidade do insumo por unidade de produto */
    val quantidade: Double,

    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,

    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String
)
