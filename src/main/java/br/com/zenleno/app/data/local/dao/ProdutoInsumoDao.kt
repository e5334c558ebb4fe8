package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.zenleno.app.data.local.entity.ProdutoInsumoEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO da ficha técnica (produto_insumos).
 * Queries reativas via JOIN com insumos para desnormalização na UI.
 */
@Dao
interface ProdutoInsumoDao {

    /**
     * ABORT throws on a primary key conflict instead of overwriting the existing item.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(item: ProdutoInsumoEntity): Long

    /**
     * Remoção lógica: grava deletedAt e marca o item para que a remoção seja sincronizada.
     */
    @Query("""
        UPDATE produto_insumos
        SET syncStatus = 'PENDING', deletedAt = :deletedAt, updatedAt = :deletedAt
        WHERE uuid = :uuid
    """)
    /**
     * The row is kept, but listByProduto and listByProdutoOnce skip it.
     */
    suspend fun remover(uuid: String, deletedAt: Long)

    /**
     * Lista itens da ficha técnica com dados do insumo desnormalizados.
     */
    @Query("""
        SELECT pi.uuid, pi.produtoUuid AS produto_uuid, pi.insumoUuid AS insumo_uuid, i.nome as insumo_nome,
               i.unidadeMedida AS unidade_medida, pi.quantidade,
               i.custoUnitario AS custo_unitario_insumo
        FROM produto_insumos pi
        INNER JOIN insumos i ON pi.insumoUuid = i.uuid
        WHERE pi.produtoUuid = :produtoUuid AND pi.deletedAt IS NULL
        ORDER BY i.nome COLLATE NOCASE ASC
    """)
    /**
     * Unit cost is the insumo's stored custoUnitario (valorCompra / quantidadeCompra of its last
     * purchase).
     */
    fun listByProduto(produtoUuid: String): Flow<List<ItemFichaTecnicaRow>>

    /**
     * Versão não reativa, para leitura pontual.
     */
    @Query("""
        SELECT pi.uuid, pi.produtoUuid AS produto_uuid, pi.insumoUuid AS insumo_uuid, i.nome as insumo_nome,
               i.unidadeMedida AS unidade_medida, pi.quantidade,
               i.custoUnitario AS custo_unitario_insumo
        FROM produto_insumos pi
        INNER JOIN insumos i ON pi.insumoUuid = i.uuid
        WHERE pi.produtoUuid = :produtoUuid AND pi.deletedAt IS NULL
    """)
    /**
     * Same columns as listByProduto but with no ordering, so the order of items is not defined.
     */
    suspend fun listByProdutoOnce(produtoUuid: String): List<ItemFichaTecnicaRow>

    // ---------------------------------------------------------------- sync

    @Query("SELECT * FROM produto_insumos WHERE syncStatus != 'SYNCED' ORDER BY createdAt ASC")
    suspend fun listPendingSync(): List<ProdutoInsumoEntity>

    /**
     * A uuid with no matching row updates nothing.
     */
    @Query("""
        UPDATE produto_insumos
        SET syncStatus = 'SYNCED', lastSyncedAt = :syncedAt
        WHERE uuid = :uuid
    """)
    suspend fun markSynced(uuid: String, syncedAt: Long)

    /**
     * Does not change updatedAt.
     */
    @Query("""
        UPDATE produto_insumos
        SET syncStatus = 'ERROR'
        WHERE uuid = :uuid
    """)
    suspend fun markError(uuid: String)

    /**
     * REPLACE removes the conflicting row before inserting the server copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(item: ProdutoInsumoEntity)

    // ---------------------------------------------------------------- stats

    @Query("SELECT COUNT(*) FROM produto_insumos WHERE syncStatus != 'SYNCED'")
    fun countPendingSync(): Flow<Int>

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT updatedAt FROM produto_insumos WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?
}
