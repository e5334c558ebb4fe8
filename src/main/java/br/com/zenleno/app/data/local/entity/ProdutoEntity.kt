/*
 * Maps each product to a Room row: price, category, optional description, photo path or URL,
 * active flag, integer stock, cost fields with rendimento defaulting to one, and sync fields
 * matching those of input items.
 */
package br.com.zenleno.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Unlike insumos, no unique index covers uuid here, so the schema itself allows duplicate uuids.
 */
@Entity(tableName = "produtos")
data class ProdutoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    val nome: String,
    val categoria: String,
    val preco: Double,
    // Rendimento e outros custos
    @ColumnInfo(defaultValue = "0") val custo: Double = 0.0, // Custo total de produção
    @ColumnInfo(defaultValue = "1") val rendimento: Double = 1.0, // Número de unidades que produz
    @ColumnInfo(defaultValue = "0") val outrosCustos: Double = 0.0, // Custos adicionais (embalagem, tempo, etc)
    val descricao: String? = null,
    val fotoPath: String? = null,
    val fotoUrl: String? = null,
    val ativo: Boolean = true,
    @ColumnInfo(defaultValue = "0") val estoque: Int = 0,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String,
)
