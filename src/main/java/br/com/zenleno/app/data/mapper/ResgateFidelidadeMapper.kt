/*
 * Maps a ResgateFidelidadeEntity to its domain model, copying seven fields and dropping deletedAt,
 * syncStatus, lastSyncedAt and deviceId.
 */
package br.com.zenleno.app.data.mapper

import br.com.zenleno.app.data.local.entity.ResgateFidelidadeEntity
import br.com.zenleno.app.domain.model.ResgateFidelidade

fun ResgateFidelidadeEntity.toDomain(): ResgateFidelidade {
    return ResgateFidelidade(
        uuid = uuid,
        clienteUuid = clienteUuid,
        pontos = pontos,
        descricao = descricao,
        data = data,
        createdAt = createdAt,
        updatedAt = updatedAt
    )
}
