package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.zenleno.app.data.local.entity.DespesaEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO da tabela `despesas`.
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
     * Data = campo `data` da despesa, UTC (ms).
     */
    @Query("SELECT * FROM despesas WHERE deletedAt IS NULL ORDER BY data DESC")
    fun listAll(): Flow<List<DespesaEntity>>

    /**
     * Despesas de um intervalo [inicio, fim), ordenadas pela mais recente.
     */
    @Query("""
        SELECT * FROM despesas
        WHERE deletedAt IS NULL AND data >= :inicio AND data < :fim
        ORDER BY data DESC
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
        SELECT COALESCE(SUM(valor), 0.0) FROM despesas
        WHERE deletedAt IS NULL AND data >= :inicio AND data < :fim
    """)
    /**
     * Rows removed by remover (deletedAt set) are left out of the sum.
     */
    fun totalPeriodo(inicio: Long, fim: Long): Flow<Double>

    /**
     * Also returns rows removed by remover, because there is no filter on deletedAt.
     */
    @Query("SELECT * FROM despesas WHERE uuid = :uuid LIMIT 1")
    suspend fun findByUuid(uuid: String): DespesaEntity?

    // ---------------------------------------------------------------- sync

    /** Registros pendentes de sync com o servidor. */
    @Query("SELECT * FROM despesas WHERE syncStatus != 'SYNCED' ORDER BY createdAt ASC")
    suspend fun listPendingSync(): List<DespesaEntity>

    /**
     * After a delete is confirmed the row stays in the table as a synced row with deletedAt set.
     */
    @Query("""
        UPDATE despesas
        SET syncStatus = 'SYNCED', lastSyncedAt = :syncedAt
        WHERE uuid = :uuid
    """)
    suspend fun markSynced(uuid: String, syncedAt: Long)

    /**
     * Replaces any status with ERROR; a removed row keeps its deletedAt.
     */
    @Query("""
        UPDATE despesas
        SET syncStatus = 'ERROR'
        WHERE uuid = :uuid
    """)
    /**
     * Does not change updatedAt.
     */
    suspend fun markError(uuid: String)

    /**
     * Remoção lógica (sync): grava deletedAt e marca como PENDING para que a remoção
     * seja sincronizada com o servidor.
     */
    @Query("""
        UPDATE despesas
        SET syncStatus = 'PENDING', deletedAt = :deletedAt, updatedAt = :deletedAt
        WHERE uuid = :uuid
    """)
    /**
     * The row stays in the table, but listAll, listPeriodo and totalPeriodo skip it.
     */
    suspend fun remover(uuid: String, deletedAt: Long)

    /**
     * Upsert para importar dados do servidor; substitui o registro
     * com o mesmo uuid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(despesa: DespesaEntity)

    // ---------------------------------------------------------------- stats

    @Query("SELECT COUNT(*) FROM despesas WHERE syncStatus != 'SYNCED'")
    fun countPendingSync(): Flow<Int>

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT updatedAt FROM despesas WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?
}
