package br.com.zenleno.app.data.local.dao

import androidx.room.ColumnInfo

/**
 * clienteUuid is the sale's clienteUuid in the RelatorioDao queries.
 */
data class ClienteResumoRow(
    @ColumnInfo(name = "cliente_uuid")
    val clienteUuid: String,
    @ColumnInfo(name = "total_gasto")
    val totalGasto: Double,
    @ColumnInfo(name = "quantidade_compras")
    val quantidadeCompras: Int,
    @ColumnInfo(name = "ultima_compra_em")
    val ultimaCompraEm: Long?
)
