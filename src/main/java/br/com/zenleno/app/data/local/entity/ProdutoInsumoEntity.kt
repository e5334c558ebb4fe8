package br.com.zenleno.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Join entity for Many-to-Many relationship between Products and Inputs.
 */
@Entity(
    tableName = "produto_insumos",
    indices = [
        Index(value = ["uuid"], unique = true),
        Index(value = ["produtoUuid"]),
        Index(value = ["insumoUuid"])
    ]
)
data class ProdutoInsumoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,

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
