/*
 * Stores loyalty point redemptions per client and moves each row through the PENDING, SYNCED and
 * ERROR sync states via listPendingSync, markSynced and markError. Soft-deleted rows are hidden
 * from the list, sum and pending reads, but updatedAtDe still finds them.
 */
package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.zenleno.app.data.local.entity.ResgateFidelidadeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ResgateFidelidadeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(resgate: ResgateFidelidadeEntity): Long

    /**
     * Newest redemption first, ordered by data rather than createdAt, and re-emitted by Room
     * whenever the table changes.
     */
    @Query("SELECT * FROM resgates_fidelidade WHERE clienteUuid = :clienteUuid AND deletedAt IS NULL ORDER BY data DESC")
    fun listByCliente(clienteUuid: String): Flow<List<ResgateFidelidadeEntity>>

    /** Soma dos pontos resgatados por um cliente — Flow reativo. */
    @Query("SELECT COALESCE(SUM(pontos), 0) FROM resgates_fidelidade WHERE clienteUuid = :clienteUuid AND deletedAt IS NULL")
    fun totalPontosResgatados(clienteUuid: String): Flow<Int>

    /**
     * Soft-deleted redemptions are left out even while PENDING, so this count matches what
     * listPendingSync returns.
     */
    @Query("SELECT COUNT(*) FROM resgates_fidelidade WHERE syncStatus = 'PENDING' AND deletedAt IS NULL")
    fun countPendingSync(): Flow<Int>

    @Query("SELECT * FROM resgates_fidelidade WHERE syncStatus = 'PENDING' AND deletedAt IS NULL")
    suspend fun listPendingSync(): List<ResgateFidelidadeEntity>

    /**
     * Matches by uuid only, so a uuid with no row updates nothing and raises no error.
     */
    @Query("UPDATE resgates_fidelidade SET syncStatus = 'SYNCED', lastSyncedAt = :syncedAt WHERE uuid = :uuid")
    suspend fun markSynced(uuid: String, syncedAt: Long)

    @Query("UPDATE resgates_fidelidade SET syncStatus = 'ERROR' WHERE uuid = :uuid")
    suspend fun markError(uuid: String)

    /**
     * Returns null when no row has this uuid; soft-deleted rows still answer, since deletedAt is
     * not filtered here.
     */
    @Query("SELECT updatedAt FROM resgates_fidelidade WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(resgate: ResgateFidelidadeEntity)
}
