package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.zenleno.app.data.local.entity.InsumoEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO do room_insumo.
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
     * Guard: só decrementa se houver estoque suficiente (evita negativo).
     */
    @Query("""
        UPDATE room_insumo
        SET quantidade_estoque = quantidade_estoque - :quantidade,
            updated_at = :updatedAt
        WHERE uuid = :uuid
          AND quantidade_estoque >= :quantidade
    """)
    /**
     * Stock and amount are compared in a single statement, so concurrent calls cannot push stock
     * below zero. With too little stock nothing happens, and the caller cannot see that, because
     * the function returns Unit. For example, stock 2.0 and amount 3.0 leaves 2.0.
     */
    suspend fun decrementarEstoque(
        uuid: String,
        quantidade: Double,
        updatedAt: Long
    )

    // ---------------------------------------------------------------- read

    @Query("SELECT * FROM room_insumo ORDER BY nome COLLATE NOCASE ASC")
    fun listAll(): Flow<List<InsumoEntity>>

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT * FROM room_insumo WHERE uuid = :uuid LIMIT 1")
    suspend fun findByUuid(uuid: String): InsumoEntity?

    // ---------------------------------------------------------------- sync

    @Query("SELECT * FROM room_insumo WHERE sync_status != 'SYNCED' ORDER BY created_at ASC")
    suspend fun listPendingSync(): List<InsumoEntity>

    /**
     * Also sets sync_status to SYNCED. A decrement on its own does not change sync_status.
     */
    @Query("""
        UPDATE room_insumo
        SET sync_status = 'SYNCED', synced_at = :syncedAt
        WHERE uuid = :uuid
    """)
    suspend fun markSynced(uuid: String, syncedAt: Long)

    /**
     * Does not change updated_at.
     */
    @Query("""
        UPDATE room_insumo
        SET sync_status = 'ERROR'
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

    @Query("SELECT COUNT(*) FROM room_insumo WHERE sync_status != 'SYNCED'")
    fun countPendingSync(): Flow<Int>

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT updated_at FROM room_insumo WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?
}
