package br.com.zenleno.app.data.local.dao

import androidx.room.ColumnInfo

/**
 * Linha da ficha técnica com dados do insumo desnormalizados.
 */
data class ItemFichaTecnicaRow(
    val uuid: String,
    @ColumnInfo(name = "produto_uuid")
    val produtoUuid: String,
    @ColumnInfo(name = "insumo_uuid")
    val insumoUuid: String,
    @ColumnInfo(name = "insumo_nome")
    val insumoNome: String,
    @ColumnInfo(name = "unidade_medida")
    val unidadeMedida: String,
    val quantidade: Double,
    @ColumnInfo(name = "custo_unitario_insumo")
    val custoUnitarioInsumo: Double
)
