package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.zenleno.app.data.local.entity.DespesaEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO do room_despesa.
 *
 * Decisões de design:
 * - Queries reativas (Flow) para listagens e totais — a UI observa e recompõe
 *   automaticamente.
 * - Queries pontuais (suspend) para leitura de um registro específico.
 */
@Dao
interface DespesaDao {

    // ---------------------------------------------------------------- write

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(despesa: DespesaEntity): Long

    /**
     * Replaces every column of the row with the same primary key; a row that does not exist is not
     * inserted.
     */
    @Update
    suspend fun update(despesa: DespesaEntity)

    // ---------------------------------------------------------------- read

    /**
     * Todas as despesas, ordenadas pela mais recente primeiro.
     * Data = created_at UTC (ms).
     */
    @Query("SELECT * FROM room_despesa ORDER BY created_at DESC")
    fun listAll(): Flow<List<DespesaEntity>>

    /**
     * Despesas de um intervalo [inicio, fim), ordenadas pela mais recente.
     */
    @Query("""
        SELECT * FROM room_despesa
        WHERE created_at >= :inicio AND created_at < :fim
        ORDER BY created_at DESC
    """)
    /**
     * The half-open range lets consecutive periods share a boundary without counting a record
     * twice. For example, a day is [midnight, next midnight).
     */
    fun listPeriodo(inicio: Long, fim: Long): Flow<List<DespesaEntity>>

    /**
     * Soma os valores das despesas no intervalo [inicio, fim).
     * Retorna 0.0 se não houver despesas (COALESCE via query).
     */
    @Query("""
        SELECT COALESCE(SUM(valor), 0.0) FROM room_despesa
        WHERE created_at >= :inicio AND created_at < :fim
    """)
    /**
     * Rows marked PENDING_DELETE by remover still match this filter and are added to the sum.
     */
    fun totalPeriodo(inicio: Long, fim: Long): Flow<Double>

    /**
     * Also returns rows marked PENDING_DELETE, because there is no filter on sync_status.
     */
    @Query("SELECT * FROM room_despesa WHERE uuid = :uuid LIMIT 1")
    suspend fun findByUuid(uuid: String): DespesaEntity?

    // ---------------------------------------------------------------- sync

    /** Registros pendentes de sync com o servidor. */
    @Query("SELECT * FROM room_despesa WHERE sync_status != 'SYNCED' ORDER BY created_at ASC")
    suspend fun listPendingSync(): List<DespesaEntity>

    /**
     * Also overwrites PENDING_DELETE with SYNCED, so after a delete is confirmed the row stays in
     * the table as a synced row.
     */
    @Query("""
        UPDATE room_despesa
        SET sync_status = 'SYNCED', synced_at = :syncedAt
        WHERE uuid = :uuid
    """)
    suspend fun markSynced(uuid: String, syncedAt: Long)

    /**
     * Replaces any status, including PENDING_DELETE, with ERROR, so that row no longer shows as a
     * pending removal.
     */
    @Query("""
        UPDATE room_despesa
        SET sync_status = 'ERROR'
        WHERE uuid = :uuid
    """)
    /**
     * Does not change updated_at.
     */
    suspend fun markError(uuid: String)

    /**
     * Remoção lógica (sync): marca como PENDING_DELETE para que a remoção
     * seja sincronizada com o servidor.
     */
    @Query("""
        UPDATE room_despesa
        SET sync_status = 'PENDING_DELETE', updated_at = :deletedAt
        WHERE uuid = :uuid
    """)
    /**
     * The row stays in the table, so listAll and listPeriodo keep returning it until it is removed
     * some other way.
     */
    suspend fun remover(uuid: String, deletedAt: Long)

    /**
     * Upsert para importar dados do servidor; substitui o registro
     * com o mesmo uuid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(despesa: DespesaEntity)

    // ---------------------------------------------------------------- stats

    @Query("SELECT COUNT(*) FROM room_despesa WHERE sync_status != 'SYNCED'")
    fun countPendingSync(): Flow<Int>

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT updated_at FROM room_despesa WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?
}
