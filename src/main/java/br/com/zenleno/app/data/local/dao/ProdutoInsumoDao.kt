package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.zenleno.app.data.local.entity.ProdutoInsumoEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO da ficha técnica (room_produto_insumo).
 * Queries reativas via JOIN com room_insumo para desnormalização na UI.
 */
@Dao
interface ProdutoInsumoDao {

    /**
     * ABORT throws on a primary key conflict instead of overwriting the existing item.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(item: ProdutoInsumoEntity): Long

    /**
     * Remoção lógica: marca o item para que a remoção seja sincronizada.
     */
    @Query("""
        UPDATE room_produto_insumo
        SET sync_status = 'PENDING_DELETE', updated_at = :deletedAt
        WHERE uuid = :uuid
    """)
    /**
     * The row is kept, and listByProduto still returns it because there is no filter on
     * sync_status.
     */
    suspend fun remover(uuid: String, deletedAt: Long)

    /**
     * Lista itens da ficha técnica com dados do insumo desnormalizados.
     */
    @Query("""
        SELECT pi.uuid, pi.produto_uuid, pi.insumo_uuid, i.nome as insumo_nome,
               i.unidade_medida, pi.quantidade,
               (i.custo / i.quantidade_estoque) AS custo_unitario_insumo
        FROM room_produto_insumo pi
        INNER JOIN room_insumo i ON pi.insumo_uuid = i.uuid
        WHERE pi.produto_uuid = :produtoUuid
        ORDER BY i.nome COLLATE NOCASE ASC
    """)
    /**
     * Unit cost is custo divided by current stock. Integer columns truncate the result (10 / 4 =
     * 2). Zero stock gives NULL, and NULL cannot map to a non-null Double.
     */
    fun listByProduto(produtoUuid: String): Flow<List<ItemFichaTecnicaRow>>

    /**
     * Versão não reativa, para leitura pontual.
     */
    @Query("""
        SELECT pi.uuid, pi.produto_uuid, pi.insumo_uuid, i.nome as insumo_nome,
               i.unidade_medida, pi.quantidade,
               (i.custo / i.quantidade_estoque) AS custo_unitario_insumo
        FROM room_produto_insumo pi
        INNER JOIN room_insumo i ON pi.insumo_uuid = i.uuid
        WHERE pi.produto_uuid = :produtoUuid
    """)
    /**
     * Same columns as listByProduto but with no ordering, so the order of items is not defined.
     */
    suspend fun listByProdutoOnce(produtoUuid: String): List<ItemFichaTecnicaRow>

    // ---------------------------------------------------------------- sync

    @Query("SELECT * FROM room_produto_insumo WHERE sync_status != 'SYNCED' ORDER BY created_at ASC")
    suspend fun listPendingSync(): List<ProdutoInsumoEntity>

    /**
     * A uuid with no matching row updates nothing.
     */
    @Query("""
        UPDATE room_produto_insumo
        SET sync_status = 'SYNCED', synced_at = :syncedAt
        WHERE uuid = :uuid
    """)
    suspend fun markSynced(uuid: String, syncedAt: Long)

    /**
     * Does not change updated_at.
     */
    @Query("""
        UPDATE room_produto_insumo
        SET sync_status = 'ERROR'
        WHERE uuid = :uuid
    """)
    suspend fun markError(uuid: String)

    /**
     * REPLACE removes the conflicting row before inserting the server copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFromRemote(item: ProdutoInsumoEntity)

    // ---------------------------------------------------------------- stats

    @Query("SELECT COUNT(*) FROM room_produto_insumo WHERE sync_status != 'SYNCED'")
    fun countPendingSync(): Flow<Int>

    /**
     * Null when the uuid is absent.
     */
    @Query("SELECT updated_at FROM room_produto_insumo WHERE uuid = :uuid LIMIT 1")
    suspend fun updatedAtDe(uuid: String): Long?
}
