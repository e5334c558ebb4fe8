package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.zenleno.app.data.local.entity.VendaEntity
import kotlinx.coroutines.flow.Flow

/**
 * Sale records; every list query filters out soft-deleted rows except findByUuid, which returns a
 * row even if deletedAt is set, and the sync queries, which send the removal.
 */
@Dao
interface VendaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(venda: VendaEntity): Long

    /**
     * BETWEEN is inclusive on both ends, so a sale created exactly at fim is included.
     */
    @Query("SELECT * FROM vendas WHERE createdAt BETWEEN :inicio AND :fim AND deletedAt IS NULL ORDER BY createdAt DESC")
    fun listByPeriod(inicio: Long, fim: Long): Flow<List<VendaEntity>>

    /**
     * No deletedAt filter here, so a soft-deleted sale is still found by its uuid.
     */
    @Query("SELECT * FROM vendas WHERE uuid = :uuid LIMIT 1")
    suspend fun findByUuid(uuid: String): VendaEntity?

    @Query("SELECT * FROM vendas WHERE clienteUuid = :clienteUuid AND deletedAt IS NULL ORDER BY createdAt DESC")
    fun listByCliente(clienteUuid: String): Flow<List<VendaEntity>>

    /**
     * Histórico do comprador via uma query com JOIN + GROUP_CONCAT, trazendo
     * o resumo de itens de cada venda agregado em uma única passada.
     */
    @Query("""
        SELECT v.uuid                                              AS uuid,
               v.createdAt                                         AS createdAt,
               v.valorTotal                                        AS valorTotal,
               GROUP_CONCAT(i.quantidade || 'x ' || i.produtoNome, ' | ') AS itensResumo
        FROM vendas v
        LEFT JOIN venda_itens i ON i.vendaUuid = v.uuid AND i.deletedAt IS NULL
        WHERE v.clienteUuid = :clienteUuid AND v.deletedAt IS NULL
        GROUP BY v.uuid
        ORDER BY v.createdAt DESC
        LIMIT :limite
        """)
    /**
     * The LEFT JOIN keeps sales with no live items; their itensResumo is null. Each item renders
     * as quantity, "x ", name, joined by " | ", for example "2x Bolo | 1x Café". GROUP_CONCAT
     * gives no guaranteed item order.
     */
    fun historicoDoCliente(clienteUuid: String, limite: Int = 100): Flow<List<VendaHistoricoRow>>

    /**
     * Counts sales awaiting sync, soft-deleted ones included, since their removal is sent too.
     */
    @Query("SELECT COUNT(*) FROM vendas WHERE syncStatus = 'PENDING'")
    fun countPendingSync(): Flow<Int>

    @Query("SELECT * FROM vendas WHERE syncStatus = 'PENDING'")
    suspend fun listPendingSync(): List<VendaEntity>

    /**
     * Sets SYNCED and the sync timestamp together, so lastSyncedAt is written only by this path.
     */
    @Query("UPDATE vendas SET syncStatus = 'SYNCED', lastSyncedAt = :syncedAt WHERE uuid = :uuid")
    suspend fun markSynced(uuid: String, syncedAt: Long)

    @Query("UPDATE vendas SET syncStatus = 'ERROR' WHERE uuid = :uuid")
    suspend fun markError(uuid: String)

    /**
     * Null means the uuid is absent locally; a soft-deleted row still returns its updatedAt.
     */
    @Query("SELECT updatedAt FROM vendas WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(venda: VendaEntity)
}
