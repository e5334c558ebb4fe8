package br.com.zenleno.app.data.local.dao

import androidx.room.ColumnInfo

/**
 * Cliente recorrente por período.
 */
data class ClienteRankRow(
    @ColumnInfo(name = "cliente_uuid")
    val clienteUuid: String?,
    @ColumnInfo(name = "cliente_nome")
    val clienteNome: String,
    val celular: String?,
    @ColumnInfo(name = "quantidade_compras")
    val quantidadeCompras: Int,
    @ColumnInfo(name = "total_gasto")
    val totalGasto: Double
)
