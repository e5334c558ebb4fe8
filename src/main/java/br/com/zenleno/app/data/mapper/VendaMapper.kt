/*
 * Converts a VendaItemEntity into the domain VendaItem by copying its eight fields unchanged;
 * subtotal is copied as stored, not recomputed.
 */
package br.com.zenleno.app.data.mapper

import br.com.zenleno.app.data.local.entity.VendaItemEntity
import br.com.zenleno.app.domain.model.VendaItem

fun VendaItemEntity.toDomain() = VendaItem(
    uuid = uuid,
    vendaUuid = vendaUuid,
    produtoUuid = produtoUuid,
    produtoNome = produtoNome,
    quantidade = quantidade,
    precoUnitario = precoUnitario,
    custoUnitario = custoUnitario,
    subtotal = subtotal
)
