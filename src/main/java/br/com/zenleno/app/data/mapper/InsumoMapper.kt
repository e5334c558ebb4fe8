/*
 * Converts data-layer records into domain models. A stored input entity becomes Insumo, and a row
 * type from the DAO package becomes ItemFichaTecnica, both by direct field copying.
 */
package br.com.zenleno.app.data.mapper

import br.com.zenleno.app.data.local.dao.ItemFichaTecnicaRow
import br.com.zenleno.app.data.local.entity.InsumoEntity
import br.com.zenleno.app.domain.model.Insumo
import br.com.zenleno.app.domain.model.ItemFichaTecnica

/**
 * Purchase figures and the stored custoUnitario are copied as they are; no unit cost is recomputed
 * here.
 */
fun InsumoEntity.toDomain() = Insumo(
    uuid = uuid,
    nome = nome,
    unidadeMedida = unidadeMedida,
    custoUnitario = custoUnitario,
    quantidadeCompra = quantidadeCompra,
    valorCompra = valorCompra,
    estoque = estoque,
    categoria = categoria,
    createdAt = createdAt,
    updatedAt = updatedAt
)

/**
 * The row already carries insumoNome, unidadeMedida and custoUnitarioInsumo next to the ids, so
 * building the item needs no separate Insumo lookup.
 */
fun ItemFichaTecnicaRow.toDomain() = ItemFichaTecnica(
    uuid = uuid,
    produtoUuid = produtoUuid,
    insumoUuid = insumoUuid,
    insumoNome = insumoNome,
    unidadeMedida = unidadeMedida,
    quantidade = quantidade,
    custoUnitarioInsumo = custoUnitarioInsumo
)
