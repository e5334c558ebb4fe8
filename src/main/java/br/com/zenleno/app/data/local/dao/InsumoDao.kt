package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.zenleno.app.data.local.entity.InsumoEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO da tabela `insumos`.
 *
 * Queries reativas (Flow) para estoque em tempo real.
 * Decremento atômico de estoque via UPDATE — evita read-modify-write.
 */
@Dao
interface InsumoDao {

    // ---------------------------------------------------------------- write

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(insumo: InsumoEntity): Long

    /**
     * Overwrites the whole row. If an entity was read before decrementarEstoque ran, passing it
     * here brings back the old stock.
     */
    @Update
    suspend fun update(insumo: InsumoEntity)

    /**
     * Decrementa o estoque de um insumo.
     * Guard: nunca deixa o estoque negativo; sem estoque suficiente, zera.
     */
    @Query("""
        UPDATE insumos
        SET estoque = MAX(estoque - :quantidade, 0),
            updatedAt = :updatedAt
        WHERE uuid = :uuid
    """)
    /**
     * Stock and amount are compared in a single statement, so concurrent calls cannot push stock
     * below zero. With too little stock it is clamped to zero, as in ProdutoDao. For example, stock
     * 2.0 and amount 3.0 leaves 0.0.
     */
    suspend fun decrementarEstoque(
        uuid: String,
        quantidade: Double,
        updatedAt: Long
    )

    // ---------------------------------------------------------------- read

    @Query("SELECT * FROM insumos ORDER BY nome COLLATE NOCASE ASC")
    fun listAll(): Flow<List<InsumoEntity>>

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT * FROM insumos WHERE uuid = :uuid LIMIT 1")
    suspend fun findByUuid(uuid: String): InsumoEntity?

    // ---------------------------------------------------------------- sync

    @Query("SELECT * FROM insumos WHERE syncStatus != 'SYNCED' ORDER BY createdAt ASC")
    suspend fun listPendingSync(): List<InsumoEntity>

    /**
     * Also sets syncStatus to SYNCED. A decrement on its own does not change syncStatus.
     */
    @Query("""
        UPDATE insumos
        SET syncStatus = 'SYNCED', lastSyncedAt = :syncedAt
        WHERE uuid = :uuid
    """)
    suspend fun markSynced(uuid: String, syncedAt: Long)

    /**
     * Does not change updatedAt.
     */
    @Query("""
        UPDATE insumos
        SET syncStatus = 'ERROR'
        WHERE uuid = :uuid
    """)
    /**
     * A uuid with no matching row updates nothing.
     */
    suspend fun markError(uuid: String)

    /**
     * REPLACE deletes the conflicting row and inserts a new one, so every local column, including
     * stock, takes the server value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(insumo: InsumoEntity)

    // ---------------------------------------------------------------- stats

    @Query("SELECT COUNT(*) FROM insumos WHERE syncStatus != 'SYNCED'")
    fun countPendingSync(): Flow<Int>

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT updatedAt FROM insumos WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?
}
