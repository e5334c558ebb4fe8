package br.com.zenleno.app.data.local.dao

import androidx.room.ColumnInfo

/**
 * quantidadeTotal and receitaTotal come from SUM over sale items grouped by product name.
 */
data class ProdutoRankRow(
    @param:ColumnInfo(name = "produto_nome")
    val produtoNome: String,
    @param:ColumnInfo(name = "quantidade_total")
    val quantidadeTotal: Int,
    @param:ColumnInfo(name = "receita_total")
    val receitaTotal: Double
)
