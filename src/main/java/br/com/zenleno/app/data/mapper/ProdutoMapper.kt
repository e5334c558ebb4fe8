/*
 * Maps a stored product entity to the domain Produto, copying pricing, yield, stock, photo and
 * active-status fields unchanged.
 */
package br.com.zenleno.app.data.mapper

import br.com.zenleno.app.data.local.entity.ProdutoEntity
import br.com.zenleno.app.domain.model.Produto

/**
 * Both fotoPath and fotoUrl are carried over; this mapper does not choose between them.
 */
fun ProdutoEntity.toDomain() = Produto(
    uuid = uuid,
    nome = nome,
    categoria = categoria,
    preco = preco,
    custo = custo,
    rendimento = rendimento,
    outrosCustos = outrosCustos,
    descricao = descricao,
    fotoPath = fotoPath,
    fotoUrl = fotoUrl,
    ativo = ativo,
    estoque = estoque,
    createdAt = createdAt,
    updatedAt = updatedAt
)
