/*
 * Maps expenses to rows of the Room table despesas, with a unique index on uuid and a non-unique
 * index on the Long data column.
 */
package br.com.zenleno.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.zenleno.app.domain.model.SyncStatus

@Entity(
    tableName = "despesas",
    indices = [
        Index(value = ["uuid"], unique = true),
        Index(value = ["data"])
    ]
)
/**
 * Unlike clientes, syncStatus has no index here; a new row defaults to PENDING, with deletedAt,
 * lastSyncedAt and observacao all null.
 */
data class DespesaEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    val descricao: String,
    val categoria: String,
    val valor: Double,
    val data: Long,
    val observacao: String? = null,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String
)
