package br.com.zenleno.app.data.local.dao

import androidx.room.ColumnInfo

/**
 * clienteUuid is filled from cliente_nome in the RelatorioDao queries, so it holds a name, not a
 * uuid.
 */
data class ClienteResumoRow(
    @param:ColumnInfo(name = "cliente_uuid")
    val clienteUuid: String,
    @param:ColumnInfo(name = "total_gasto")
    val totalGasto: Double,
    @param:ColumnInfo(name = "quantidade_compras")
    val quantidadeCompras: Int,
    @param:ColumnInfo(name = "ultima_compra_em")
    val ultimaCompraEm: Long?
)
