package br.com.zenleno.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.zenleno.app.domain.model.SyncStatus

/**
 * The SQL default is a quoted literal, so rows inserted by SQL without formaPagamento get the same
 * "Dinheiro" value as the Kotlin default.
 */
@Entity(tableName = "vendas")
data class VendaEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    val clienteUuid: String? = null,
    val valorTotal: Double,
    @ColumnInfo(defaultValue = "'Dinheiro'") val formaPagamento: String = "Dinheiro",
    val observacao: String? = null,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String,
)
