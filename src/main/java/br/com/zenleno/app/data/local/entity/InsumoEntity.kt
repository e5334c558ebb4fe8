/*
 * Maps each input item to a Room row: unit, unit cost, stock, category, purchase figures
 * defaulting to zero, and sync fields such as timestamps, nullable deletedAt, device id and a
 * PENDING starting status.
 */
package br.com.zenleno.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.zenleno.app.domain.model.SyncStatus

/**
 * The unique uuid index makes SQLite refuse a second row with an existing uuid, unless the
 * insert's conflict strategy replaces or ignores it.
 */
@Entity(tableName = "insumos", indices = [Index(value = ["uuid"], unique = true)])
data class InsumoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    val nome: String,
    val unidadeMedida: String,
    val custoUnitario: Double,

    // Campos opcionais para cálculo
    @ColumnInfo(defaultValue = "0") val quantidadeCompra: Double = 0.0, // Quantidade comprada (ex: 2kg)
    @ColumnInfo(defaultValue = "0") val valorCompra: Double = 0.0, // Valor pago (ex: R$25.00)

    val estoque: Double,
    @ColumnInfo(defaultValue = "'Outros'") val categoria: String = "Outros",
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String,
)
