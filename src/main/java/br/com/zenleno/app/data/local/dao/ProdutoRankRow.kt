/*
 * Holds one row of produtosMaisVendidosPeriodo: a product name with its summed quantity and
 * revenue.
 */
package br.com.zenleno.app.data.local.dao

import androidx.room.ColumnInfo

data class ProdutoRankRow(
    @ColumnInfo(name = "produto_nome")
    val produtoNome: String,
    @ColumnInfo(name = "quantidade_total")
    val quantidadeTotal: Int,
    @ColumnInfo(name = "receita_total")
    val receitaTotal: Double
)
