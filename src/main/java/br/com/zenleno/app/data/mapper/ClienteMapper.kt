/*
 * Converts a stored client entity into the domain Cliente, passing five fields through unchanged.
 */
package br.com.zenleno.app.data.mapper

import br.com.zenleno.app.data.local.entity.ClienteEntity
import br.com.zenleno.app.domain.model.Cliente

fun ClienteEntity.toDomain() = Cliente(
    uuid = uuid,
    nome = nome,
    celular = celular,
    createdAt = createdAt,
    updatedAt = updatedAt
)
