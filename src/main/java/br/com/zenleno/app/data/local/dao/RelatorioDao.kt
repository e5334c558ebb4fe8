package br.com.zenleno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Agregações locais do relatório.
 *
 * Vendas canceladas nunca entram no faturamento.
 */
@Dao
interface RelatorioDao {

    /**
     * COALESCE returns 0.0 when no sale matches, so the Flow never emits null.
     */
    @Query("""
        SELECT COALESCE(SUM(total), 0.0)
        FROM room_venda
        WHERE status != 'CANCELADO'
          AND created_at >= :inicio
          AND created_at < :fim
    """)
    fun totalVendidoPeriodo(inicio: Long, fim: Long): Flow<Double>

    /**
     * Subtract this from totalVendidoPeriodo to get the margin for the same half-open period.
     */
    @Query("""
        SELECT COALESCE(SUM(custo_total_itens), 0.0)
        FROM room_venda
        WHERE status != 'CANCELADO'
          AND created_at >= :inicio
          AND created_at < :fim
    """)
    fun custoTotalPeriodo(inicio: Long, fim: Long): Flow<Double>

    /**
     * Counts sales of every status except CANCELADO.
     */
    @Query("""
        SELECT COUNT(*)
        FROM room_venda
        WHERE status != 'CANCELADO'
          AND created_at >= :inicio
          AND created_at < :fim
    """)
    fun quantidadeVendasPeriodo(inicio: Long, fim: Long): Flow<Int>

    /**
     * Filters on the sale's date and status, not the item's.
     */
    @Query("""
        SELECT COALESCE(SUM(vi.quantidade), 0)
        FROM room_venda_item vi
        INNER JOIN room_venda v ON vi.venda_uuid = v.uuid
        WHERE v.status != 'CANCELADO'
          AND v.created_at >= :inicio
          AND v.created_at < :fim
    """)
    fun itensVendidosPeriodo(inicio: Long, fim: Long): Flow<Int>

    /**
     * TRIM makes names that differ only in surrounding spaces count as one. Names that differ in
     * case still count separately.
     */
    @Query("""
        SELECT COUNT(DISTINCT TRIM(cliente_nome))
        FROM room_venda
        WHERE status != 'CANCELADO'
          AND TRIM(cliente_nome) != ''
          AND created_at >= :inicio
          AND created_at < :fim
    """)
    fun clientesAtendidosPeriodo(inicio: Long, fim: Long): Flow<Int>

    /**
     * Groups by the name stored on the item, so a renamed product shows up as two rows.
     */
    @Query("""
        SELECT vi.produto_nome AS produto_nome,
               SUM(vi.quantidade) AS quantidade_total,
               SUM(vi.quantidade * vi.preco_unitario) AS receita_total
        FROM room_venda_item vi
        INNER JOIN room_venda v ON vi.venda_uuid = v.uuid
        WHERE v.status != 'CANCELADO'
          AND v.created_at >= :inicio
          AND v.created_at < :fim
        GROUP BY vi.produto_nome
        ORDER BY quantidade_total DESC, produto_nome COLLATE NOCASE ASC
        LIMIT :limite
    """)
    fun produtosMaisVendidosPeriodo(inicio: Long, fim: Long, limite: Int = 5): Flow<List<ProdutoRankRow>>

    /**
     * Sales with no name or a blank name are grouped under one fallback label. cliente_uuid is not
     * selected, so the clienteUuid field of ClienteRankRow gets no column from this query.
     */
    @Query("""
        SELECT COALESCE(NULLIF(TRIM(cliente_nome), ''), 'Sem cliente informado') AS cliente_nome,
               SUM(total) AS total_gasto,
               COUNT(*) AS quantidade_compras
        FROM room_venda
        WHERE status != 'CANCELADO'
          AND created_at >= :inicio
          AND created_at < :fim
        GROUP BY COALESCE(NULLIF(TRIM(cliente_nome), ''), 'Sem cliente informado')
        ORDER BY quantidade_compras DESC, total_gasto DESC, cliente_nome COLLATE NOCASE ASC
        LIMIT :limite
    """)
    fun clientesQueMaisCompraramPeriodo(
        inicio: Long,
        fim: Long,
        limite: Int = 5
    ): Flow<List<ClienteRankRow>>

    /**
     * Groups by the raw cliente_nome with no TRIM, so "Ana" and "Ana " form separate groups.
     */
    @Query("""
        SELECT cliente_nome AS cliente_uuid,
               SUM(total) AS total_gasto,
               COUNT(*) AS quantidade_compras,
               MAX(created_at) AS ultima_compra_em
        FROM room_venda
        WHERE status != 'CANCELADO'
          AND TRIM(cliente_nome) != ''
        GROUP BY cliente_nome
        ORDER BY ultima_compra_em DESC
    """)
    fun resumoPorCliente(): Flow<List<ClienteResumoRow>>

    /**
     * The parameter is compared with cliente_nome. It emits null when the name has no sales that
     * are not cancelled.
     */
    @Query("""
        SELECT cliente_nome AS cliente_uuid,
               SUM(total) AS total_gasto,
               COUNT(*) AS quantidade_compras,
               MAX(created_at) AS ultima_compra_em
        FROM room_venda
        WHERE status != 'CANCELADO'
          AND cliente_nome = :clienteUuid
        GROUP BY cliente_nome
    """)
    fun resumoDeCliente(clienteUuid: String): Flow<ClienteResumoRow?>

    /**
     * LIMIT keeps only the most recent sales, 100 by default.
     */
    @Query("""
        SELECT created_at AS data,
               cliente_nome,
               total
        FROM room_venda
        WHERE status != 'CANCELADO'
          AND created_at >= :inicio
          AND created_at < :fim
        ORDER BY created_at DESC
        LIMIT :limite
    """)
    fun vendasDoPeriodo(inicio: Long, fim: Long, limite: Int = 100): Flow<List<VendaResumoRow>>
}
