/*
 * Maps clients to rows of the Room table clientes; the unique uuid index rejects a second row with
 * an existing uuid, while nome and syncStatus get non-unique indexes.
 */
package br.com.zenleno.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Entidade Room — tabela `clientes`.
 *
 * Nenhuma regra de negócio aqui — entidade é estrutura pura.
 */
@Entity(
    tableName = "clientes",
    indices = [
        Index(value = ["uuid"], unique = true),
        Index(value = ["nome"]),
        Index(value = ["syncStatus"])
    ]
)
/**
 * Room generates id on insert when it is left at 0, and a new row starts with syncStatus PENDING.
 */
data class ClienteEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    val nome: String,
    val celular: String,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String
)
