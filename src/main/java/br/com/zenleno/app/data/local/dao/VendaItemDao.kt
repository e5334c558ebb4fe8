/*
 * Persists the line items of a sale and moves each one through the PENDING, SYNCED and ERROR sync
 * states. idDe and updatedAtDe answer lookups by uuid.
 */
package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.zenleno.app.data.local.entity.VendaItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Line items of a sale, tied by vendaUuid; reads hide soft-deleted items, except the sync list.
 */
@Dao
interface VendaItemDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: VendaItemEntity): Long

    /**
     * Each item in the list follows the same REPLACE rule as insert, and an empty list writes
     * nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(itens: List<VendaItemEntity>)

    @Query("SELECT * FROM venda_itens WHERE vendaUuid = :vendaUuid AND deletedAt IS NULL")
    fun listByVenda(vendaUuid: String): Flow<List<VendaItemEntity>>

    @Query("SELECT * FROM venda_itens WHERE syncStatus = 'PENDING'")
    suspend fun listPendingSync(): List<VendaItemEntity>

    /**
     * Only the row with this uuid changes; an unknown uuid updates nothing.
     */
    @Query("UPDATE venda_itens SET syncStatus = 'SYNCED', lastSyncedAt = :syncedAt WHERE uuid = :uuid")
    suspend fun markSynced(uuid: String, syncedAt: Long)

    @Query("UPDATE venda_itens SET syncStatus = 'ERROR' WHERE uuid = :uuid")
    suspend fun markError(uuid: String)

    /**
     * Returns the local row id for a uuid, or null when no item has it, soft-deleted ones
     * included.
     */
    @Query("SELECT id FROM venda_itens WHERE uuid = :uuid LIMIT 1")
    suspend fun idDe(uuid: String): Long?

    @Query("SELECT updatedAt FROM venda_itens WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(item: VendaItemEntity)
}
