/*
 * Stores one line of a sale in "venda_itens". It copies the product's name and unit prices at the
 * time of sale, so the row still reads correctly after the product changes. It carries the same
 * sync fields as the sale row, with PENDING as the default.
 */
package br.com.zenleno.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Rows inserted by SQL without custoUnitario get a cost of 0, which reads back as 0.0, the same as
 * the Kotlin default.
 */
@Entity(tableName = "venda_itens")
data class VendaItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    val vendaUuid: String,          // FK logically to vendas.uuid
    val produtoUuid: String,
    val produtoNome: String,        // snapshot of the product name
    val quantidade: Int,
    val precoUnitario: Double,
    @ColumnInfo(defaultValue = "0") val custoUnitario: Double = 0.0,
    val subtotal: Double,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String,
)
