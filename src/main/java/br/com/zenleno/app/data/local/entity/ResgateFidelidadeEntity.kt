package br.com.zenleno.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Resgate de pontos do programa de fidelidade.
 */
@Entity(
    tableName = "resgates_fidelidade",
    indices = [
        Index(value = ["uuid"], unique = true),
        Index(value = ["clienteUuid"])
    ]
)
data class ResgateFidelidadeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,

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
