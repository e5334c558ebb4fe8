/*
 * Computes sales report figures in SQL over vendas, venda_itens and clientes. Each period method
 * uses a half-open window (createdAt >= inicio and < fim), so a sale stamped exactly at fim falls
 * into the next window. Every query drops sales whose deletedAt is set. Item queries join vendas
 * and filter on the sale, not the item. Each method returns a Room Flow, which re-runs the query
 * when a table it reads changes.
 */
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
     * With no matching sale, SUM yields NULL and COALESCE turns it into 0.0, so the Flow emits a
     * number. For example, sales of 10.0 and 25.5 in the window give 35.5.
     */
    @Query("""
        SELECT COALESCE(SUM(valorTotal), 0.0)
        FROM vendas
        WHERE deletedAt IS NULL
          AND createdAt >= :inicio
          AND createdAt < :fim
    """)
    fun totalVendidoPeriodo(inicio: Long, fim: Long): Flow<Double>

    /**
     * Cost multiplies each item's quantity by the custoUnitario stored on that venda_itens row.
     * Items of 3 × 2.5 and 1 × 4.0 give 11.5, and no items gives 0.0.
     */
    @Query("""
        SELECT COALESCE(SUM(vi.quantidade * vi.custoUnitario), 0.0)
        FROM venda_itens vi
        INNER JOIN vendas v ON vi.vendaUuid = v.uuid
        WHERE v.deletedAt IS NULL
          AND v.createdAt >= :inicio
          AND v.createdAt < :fim
    """)
    fun custoTotalPeriodo(inicio: Long, fim: Long): Flow<Double>

    /**
     * Counts every sale that is not cancelled (deletedAt set).
     */
    @Query("""
        SELECT COUNT(*)
        FROM vendas
        WHERE deletedAt IS NULL
          AND createdAt >= :inicio
          AND createdAt < :fim
    """)
    fun quantidadeVendasPeriodo(inicio: Long, fim: Long): Flow<Int>

    /**
     * Filters on the sale's date and deletedAt, not the item's.
     */
    @Query("""
        SELECT COALESCE(SUM(vi.quantidade), 0)
        FROM venda_itens vi
        INNER JOIN vendas v ON vi.vendaUuid = v.uuid
        WHERE v.deletedAt IS NULL
          AND v.createdAt >= :inicio
          AND v.createdAt < :fim
    """)
    /**
     * Adds units, not lines: two items with quantities 3 and 2 give 5.
     */
    fun itensVendidosPeriodo(inicio: Long, fim: Long): Flow<Int>

    /**
     * Counts distinct customers by uuid; sales with no customer are not counted.
     */
    @Query("""
        SELECT COUNT(DISTINCT clienteUuid)
        FROM vendas
        WHERE deletedAt IS NULL
          AND clienteUuid IS NOT NULL
          AND createdAt >= :inicio
          AND createdAt < :fim
    """)
    fun clientesAtendidosPeriodo(inicio: Long, fim: Long): Flow<Int>

    /**
     * Groups by the name copied onto each item, so items with equal produtoNome merge into one
     * row. Revenue uses precoUnitario. Ties on quantity fall back to case-insensitive name order,
     * so A and b with 5 units each list A first.
     */
    @Query("""
        SELECT vi.produtoNome AS produto_nome,
               SUM(vi.quantidade) AS quantidade_total,
               SUM(vi.quantidade * vi.precoUnitario) AS receita_total
        FROM venda_itens vi
        INNER JOIN vendas v ON vi.vendaUuid = v.uuid
        WHERE v.deletedAt IS NULL
          AND v.createdAt >= :inicio
          AND v.createdAt < :fim
        GROUP BY vi.produtoNome
        ORDER BY quantidade_total DESC, produto_nome COLLATE NOCASE ASC
        LIMIT :limite
    """)
    /**
     * Without limite, at most five rows are returned.
     */
    fun produtosMaisVendidosPeriodo(inicio: Long, fim: Long, limite: Int = 5): Flow<List<ProdutoRankRow>>

    /**
     * Sales with no customer are grouped under one fallback label, with null cliente_uuid and
     * celular.
     */
    @Query("""
        SELECT v.clienteUuid AS cliente_uuid,
               COALESCE(NULLIF(TRIM(c.nome), ''), 'Sem cliente informado') AS cliente_nome,
               c.celular AS celular,
               SUM(v.valorTotal) AS total_gasto,
               COUNT(*) AS quantidade_compras
        FROM vendas v
        LEFT JOIN clientes c ON c.uuid = v.clienteUuid
        WHERE v.deletedAt IS NULL
          AND v.createdAt >= :inicio
          AND v.createdAt < :fim
        GROUP BY v.clienteUuid
        ORDER BY quantidade_compras DESC, total_gasto DESC, cliente_nome COLLATE NOCASE ASC
        LIMIT :limite
    """)
    /**
     * SQLite puts all sales with NULL clienteUuid in one group. A blank or unmatched customer name
     * also gets the fallback label. Ranking uses purchase count, then total, so three purchases
     * totalling 90.0 rank above three totalling 60.0.
     */
    fun clientesQueMaisCompraramPeriodo(
        inicio: Long,
        fim: Long,
        limite: Int = 5
    ): Flow<List<ClienteRankRow>>

    /**
     * One row per customer uuid; sales with no customer are left out.
     */
    @Query("""
        SELECT clienteUuid AS cliente_uuid,
               SUM(valorTotal) AS total_gasto,
               COUNT(*) AS quantidade_compras,
               MAX(createdAt) AS ultima_compra_em
        FROM vendas
        WHERE deletedAt IS NULL
          AND clienteUuid IS NOT NULL
        GROUP BY clienteUuid
        ORDER BY ultima_compra_em DESC
    """)
    /**
     * Has no period filter, so it covers every sale that is not cancelled; the customer with the
     * most recent purchase comes first.
     */
    fun resumoPorCliente(): Flow<List<ClienteResumoRow>>

    /**
     * The parameter is compared with the sale's clienteUuid. It emits null when the customer has
     * no sales that are not cancelled.
     */
    @Query("""
        SELECT clienteUuid AS cliente_uuid,
               SUM(valorTotal) AS total_gasto,
               COUNT(*) AS quantidade_compras,
               MAX(createdAt) AS ultima_compra_em
        FROM vendas
        WHERE deletedAt IS NULL
          AND clienteUuid = :clienteUuid
        GROUP BY clienteUuid
    """)
    fun resumoDeCliente(clienteUuid: String): Flow<ClienteResumoRow?>

    /**
     * The correlated subquery sums item quantities per sale instead of joining venda_itens, so
     * each sale stays a single row; a sale with no items gets 0. Newest sales come first.
     */
    @Query("""
        SELECT v.uuid AS uuid,
               v.createdAt AS createdAt,
               COALESCE(NULLIF(TRIM(c.nome), ''), 'Sem cliente informado') AS clienteNome,
               v.valorTotal AS valorTotal,
               (SELECT COALESCE(SUM(vi.quantidade), 0) FROM venda_itens vi WHERE vi.vendaUuid = v.uuid) AS quantidadeItens
        FROM vendas v
        LEFT JOIN clientes c ON c.uuid = v.clienteUuid
        WHERE v.deletedAt IS NULL
          AND v.createdAt >= :inicio
          AND v.createdAt < :fim
        ORDER BY v.createdAt DESC
        LIMIT :limite
    """)
    /**
     * By default at most 100 sales are returned.
     */
    fun vendasDoPeriodo(inicio: Long, fim: Long, limite: Int = 100): Flow<List<VendaResumoRow>>
}
