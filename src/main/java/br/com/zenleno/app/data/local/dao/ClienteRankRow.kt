package br.com.zenleno.app.data.local.dao

import androidx.room.ColumnInfo

/**
 * Cliente recorrente por período.
 */
data class ClienteRankRow(
    @param:ColumnInfo(name = "cliente_uuid")
    val clienteUuid: String?,
    @param:ColumnInfo(name = "cliente_nome")
    val clienteNome: String,
    val celular: String?,
    @param:ColumnInfo(name = "quantidade_compras")
    val quantidadeCompras: Int,
    @param:ColumnInfo(name = "total_gasto")
    val totalGasto: Double
)
