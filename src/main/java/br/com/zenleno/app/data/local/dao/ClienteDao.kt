package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.zenleno.app.data.local.entity.ClienteEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO da tabela `clientes`.
 *
 * Decisões de design:
 * - Queries reativas (Flow) para listagens e buscas.
 * - Queries pontuais (suspend) para validações e leitura por chave única.
 */
@Dao
interface ClienteDao {

    // ---------------------------------------------------------------- write

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(cliente: ClienteEntity): Long

    /**
     * Matches by primary key and overwrites every column, so callers must pass the full entity,
     * not a partial one.
     */
    @Update
    suspend fun update(cliente: ClienteEntity)

    /**
     * Marca um registro com falha de sincronização.
     */
    @Query("""
        UPDATE clientes
        SET syncStatus = 'ERROR'
        WHERE uuid = :uuid
    """)
    /**
     * Changes only syncStatus; updatedAt stays as it was, so timestamp comparisons do not see
     * this change.
     */
    suspend fun markError(uuid: String)

    // ---------------------------------------------------------------- read

    @Query("SELECT * FROM clientes ORDER BY nome COLLATE NOCASE ASC")
    fun listAll(): Flow<List<ClienteEntity>>

    /**
     * Busca por nome ou celular (LIKE com wildcard).
     */
    @Query("""
        SELECT * FROM clientes
        WHERE nome LIKE '%' || :query || '%'
           OR celular LIKE '%' || :query || '%'
        ORDER BY nome COLLATE NOCASE ASC
    """)
    /**
     * Characters such as % and _ inside query act as LIKE wildcards. An empty query matches every
     * row with a non-null nome or celular.
     */
    fun searchByNomeOrCelular(query: String): Flow<List<ClienteEntity>>

    /**
     * Returns null when no row has this uuid; LIMIT 1 keeps the result to a single row.
     */
    @Query("SELECT * FROM clientes WHERE uuid = :uuid LIMIT 1")
    suspend fun findByUuid(uuid: String): ClienteEntity?

    /**
     * Verifica se já existe um cliente com este celular.
     */
    @Query("SELECT * FROM clientes WHERE celular = :celular LIMIT 1")
    suspend fun findByCelular(celular: String): ClienteEntity?

    // ---------------------------------------------------------------- sync

    /** Registros pendentes de sync com o servidor. */
    @Query("SELECT * FROM clientes WHERE syncStatus != 'SYNCED' ORDER BY createdAt ASC")
    suspend fun listPendingSync(): List<ClienteEntity>

    /**
     * Rows in any status other than SYNCED, including ERROR, are listed as pending again, so a
     * failed row is retried on the next pass.
     */
    @Query("""
        UPDATE clientes
        SET syncStatus = 'SYNCED', lastSyncedAt = :syncedAt
        WHERE uuid = :uuid
    """)
    /**
     * A uuid with no matching row updates nothing and raises no error.
     */
    suspend fun markSynced(uuid: String, syncedAt: Long)

    /**
     * Upsert para importar dados do servidor; substitui o registro
     * com o mesmo uuid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(cliente: ClienteEntity)

    // ---------------------------------------------------------------- stats

    @Query("SELECT COUNT(*) FROM clientes WHERE syncStatus != 'SYNCED'")
    fun countPendingSync(): Flow<Int>

    /**
     * Null when the uuid is absent, which is not the same as a row whose updatedAt is zero.
     */
    @Query("SELECT updatedAt FROM clientes WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?
}
