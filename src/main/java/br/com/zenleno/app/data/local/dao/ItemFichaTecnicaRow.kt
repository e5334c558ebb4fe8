package br.com.zenleno.app.data.local.dao

import androidx.room.ColumnInfo

/**
 * Linha da ficha técnica com dados do insumo desnormalizados.
 */
data class ItemFichaTecnicaRow(
    val uuid: String,
    @param:ColumnInfo(name = "produto_uuid")
    val produtoUuid: String,
    @param:ColumnInfo(name = "insumo_uuid")
    val insumoUuid: String,
    @param:ColumnInfo(name = "insumo_nome")
    val insumoNome: String,
    @param:ColumnInfo(name = "unidade_medida")
    val unidadeMedida: String,
    val quantidade: Double,
    @param:ColumnInfo(name = "custo_unitario_insumo")
    val custoUnitarioInsumo: Double
)
