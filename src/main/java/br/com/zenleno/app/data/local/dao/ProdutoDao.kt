package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.zenleno.app.data.local.entity.ProdutoEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO da tabela `produtos`.
 *
 * Decisões de design:
 * - Queries reativas (Flow) para listagens e buscas — a UI observa e recompõe
 *   automaticamente quando os dados mudam.
 * - Queries pontuais (suspend) para leitura de um registro específico.
 * - Conflito na inserção: OnConflictStrategy.ABORT (lança exceção).
 */
@Dao
interface ProdutoDao {

    // ---------------------------------------------------------------- write

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(produto: ProdutoEntity): Long

    /**
     * Overwrites every column, including estoque and fotoUrl, with the values in the
     * entity passed in.
     */
    @Update
    suspend fun update(produto: ProdutoEntity)

    /**
     * Marca um registro com falha de sincronização.
     */
    @Query("""
        UPDATE produtos
        SET syncStatus = 'ERROR'
        WHERE uuid = :uuid
    """)
    /**
     * Does not change updatedAt.
     */
    suspend fun markError(uuid: String)

    // ---------------------------------------------------------------- read

    @Query("SELECT * FROM produtos ORDER BY nome COLLATE NOCASE ASC")
    fun listAll(): Flow<List<ProdutoEntity>>

    /**
     * Apenas produtos ativos (`ativo = 1`).
     */
    @Query("SELECT * FROM produtos WHERE ativo = 1 ORDER BY nome COLLATE NOCASE ASC")
    fun listActive(): Flow<List<ProdutoEntity>>

    /**
     * Compares exactly; unlike the ordering, the match is case-sensitive.
     */
    @Query("SELECT * FROM produtos WHERE categoria = :categoria ORDER BY nome COLLATE NOCASE ASC")
    fun listByCategory(categoria: String): Flow<List<ProdutoEntity>>

    /**
     * Busca por nome usando LIKE com wildcard.
     */
    @Query("""
        SELECT * FROM produtos
        WHERE nome LIKE '%' || :query || '%'
        ORDER BY nome COLLATE NOCASE ASC
    """)
    /**
     * Characters % and _ in query work as wildcards. SQLite LIKE ignores case only for ASCII, so
     * accented letters must match case.
     */
    fun searchByName(query: String): Flow<List<ProdutoEntity>>

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT * FROM produtos WHERE uuid = :uuid LIMIT 1")
    suspend fun findByUuid(uuid: String): ProdutoEntity?

    // ---------------------------------------------------------------- sync

    /**
     * Registros pendentes de sync com o servidor.
     */
    @Query("SELECT * FROM produtos WHERE syncStatus != 'SYNCED' ORDER BY createdAt ASC")
    suspend fun listPendingSync(): List<ProdutoEntity>

    /**
     * A uuid with no matching row updates nothing.
     */
    @Query("""
        UPDATE produtos
        SET syncStatus = 'SYNCED', lastSyncedAt = :syncedAt
        WHERE uuid = :uuid
    """)
    /**
     * Records the time given by the caller, not the device clock at the moment of the update.
     */
    suspend fun markSynced(uuid: String, syncedAt: Long)

    /**
     * Upsert para importar dados do servidor; substitui o registro
     * com o mesmo uuid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(produto: ProdutoEntity)

    // ---------------------------------------------------------------- stats

    /**
     * Conta quantos registros estão pendentes de sync.
     */
    @Query("SELECT COUNT(*) FROM produtos WHERE syncStatus != 'SYNCED'")
    fun countPendingSync(): Flow<Int>

    /**
     * Decrementa o estoque de um produto.
     * Não altera o syncStatus.
     * Clamp via CASE para evitar estoque negativo.
     */
    @Query("""
        UPDATE produtos
        SET estoque = CASE
            WHEN estoque - :quantidade < 0 THEN 0
            ELSE estoque - :quantidade
        END,
        updatedAt = :updatedAt
        WHERE uuid = :uuid
    """)
    /**
     * Like InsumoDao, this clamps the stock to zero instead of skipping the update. For example,
     * stock 3 and amount 5 gives 0.
     */
    suspend fun decrementarEstoque(uuid: String, quantidade: Int, updatedAt: Long)

    /**
     * Atualiza a foto do produto.
     */
    @Query("UPDATE produtos SET fotoUrl = :fotoUrl WHERE uuid = :uuid")
    suspend fun updateFotoUrl(uuid: String, fotoUrl: String)

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT updatedAt FROM produtos WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?

    /**
     * Contagem de produtos cadastrados localmente.
     */
    @Query("SELECT COUNT(*) FROM produtos")
    suspend fun count(): Int
}
