/*
 * Maps a stored expense entity to the domain Despesa by copying each listed field one to one, with
 * no conversion or defaults applied.
 */
package br.com.zenleno.app.data.mapper

import br.com.zenleno.app.data.local.entity.DespesaEntity
import br.com.zenleno.app.domain.model.Despesa

fun DespesaEntity.toDomain() = Despesa(
    uuid = uuid,
    descricao = descricao,
    categoria = categoria,
    valor = valor,
    data = data,
    observacao = observacao,
    createdAt = createdAt,
    updatedAt = updatedAt
)
