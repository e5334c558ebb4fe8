/*
 * Translates each synced record type between its local entity and the DTO exchanged with the
 * cloud, in both directions. Outgoing, toRemoteDto copies the entity's fields into the snake_case
 * DTO, turns each epoch-millisecond Long into a UTC ISO string through isoFormat, and stamps every
 * row with the lojaId the caller passes. Incoming, toEntity parses those strings back with
 * parseIsoToMillis, rejects rows whose required dates don't parse, and marks the result as synced
 * at the caller's syncedAt time. No state is shared between calls, because every formatted
 * timestamp gets its own SimpleDateFormat.
 */
package br.com.zenleno.app.data.mapper

import br.com.zenleno.app.core.util.parseIsoToMillis
import br.com.zenleno.app.data.local.entity.ClienteEntity
import br.com.zenleno.app.data.local.entity.DespesaEntity
import br.com.zenleno.app.data.local.entity.InsumoEntity
import br.com.zenleno.app.data.local.entity.ProdutoEntity
import br.com.zenleno.app.data.local.entity.ProdutoInsumoEntity
import br.com.zenleno.app.data.local.entity.ResgateFidelidadeEntity
import br.com.zenleno.app.data.local.entity.VendaEntity
import br.com.zenleno.app.data.local.entity.VendaItemEntity
import br.com.zenleno.app.data.remote.dto.ClienteRemoteDto
import br.com.zenleno.app.data.remote.dto.DespesaRemoteDto
import br.com.zenleno.app.data.remote.dto.InsumoRemoteDto
import br.com.zenleno.app.data.remote.dto.ProdutoInsumoRemoteDto
import br.com.zenleno.app.data.remote.dto.ProdutoRemoteDto
import br.com.zenleno.app.data.remote.dto.ResgateFidelidadeRemoteDto
import br.com.zenleno.app.data.remote.dto.VendaItemRemoteDto
import br.com.zenleno.app.data.remote.dto.VendaRemoteDto
import br.com.zenleno.app.domain.model.SyncStatus

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A new SimpleDateFormat is built on every call, so no formatter instance, which holds mutable
 * state while it formats, is shared between threads or between mapper calls; the cost is one
 * allocation per timestamp.
 */
private fun isoFormat(): SimpleDateFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'", Locale.US).apply {
        // The pattern writes a literal '+00:00' (the offset form parseIsoToMillis reads back), so
        // the zone must be UTC. With the device's default zone, the digits would show local time
        // while the suffix still claimed UTC.
        timeZone = TimeZone.getTimeZone("UTC")
    }

/**
 * Milliseconds are kept. For example, 1500 becomes "1970-01-01T00:00:01.500+00:00", so no precision of
 * the stored Long is dropped on the way out.
 */
private fun Long.toIso(): String = isoFormat().format(this)
/**
 * Optional timestamps use this form: null maps to null, so an entity with no deletedAt sends
 * deleted_at = null, while 0L still formats to "1970-01-01T00:00:00.000+00:00" and is not treated
 * as absent.
 */
private fun Long?.toIsoOrNull(): String? = this?.let { isoFormat().format(it) }

// Entity → DTO (enviar para a nuvem), com lojaId identificando a loja.
fun ClienteEntity.toRemoteDto(lojaId: String) = ClienteRemoteDto(
    id = uuid,
    nome = nome,
    celular = celular,
    device_id = deviceId,
    loja_id = lojaId,
    created_at = createdAt.toIso(),
    updated_at = updatedAt.toIso(),
    deleted_at = deletedAt.toIsoOrNull(),
    last_synced_at = lastSyncedAt.toIsoOrNull()
)

/**
 * The local fotoPath is not sent and only fotoUrl leaves the device; ProdutoRemoteDto.toEntity
 * later writes fotoPath = null, so an entity rebuilt from a pulled row carries only the URL.
 */
fun ProdutoEntity.toRemoteDto(lojaId: String) = ProdutoRemoteDto(
    id = uuid,
    nome = nome,
    categoria = categoria,
    preco = preco,
    custo = custo,
    rendimento = rendimento,
    outros_custos = outrosCustos,
    descricao = descricao,
    foto_url = fotoUrl,
    ativo = ativo,
    estoque = estoque,
    device_id = deviceId,
    loja_id = lojaId,
    created_at = createdAt.toIso(),
    updated_at = updatedAt.toIso(),
    deleted_at = deletedAt.toIsoOrNull(),
    last_synced_at = lastSyncedAt.toIsoOrNull()
)

/**
 * As in every toRemoteDto here, syncStatus is not copied, and a deletion travels as a deleted_at
 * value inside an otherwise complete row.
 */
fun VendaEntity.toRemoteDto(lojaId: String) = VendaRemoteDto(
    id = uuid,
    cliente_id = clienteUuid,
    valor_total = valorTotal,
    forma_pagamento = formaPagamento,
    observacao = observacao,
    device_id = deviceId,
    loja_id = lojaId,
    created_at = createdAt.toIso(),
    updated_at = updatedAt.toIso(),
    deleted_at = deletedAt.toIsoOrNull(),
    last_synced_at = lastSyncedAt.toIsoOrNull()
)

/**
 * custo_unitario, quantidade_compra and valor_compra are copied as they stand; no relation between
 * them is computed or checked here.
 */
fun InsumoEntity.toRemoteDto(lojaId: String) = InsumoRemoteDto(
    id = uuid,
    nome = nome,
    unidade_medida = unidadeMedida,
    custo_unitario = custoUnitario,
    quantidade_compra = quantidadeCompra,
    valor_compra = valorCompra,
    estoque = estoque,
    categoria = categoria,
    device_id = deviceId,
    loja_id = lojaId,
    created_at = createdAt.toIso(),
    updated_at = updatedAt.toIso(),
    deleted_at = deletedAt.toIsoOrNull(),
    last_synced_at = lastSyncedAt.toIsoOrNull()
)

/**
 * Sends one produto–insumo link by its two UUIDs plus quantidade; nothing here checks that the
 * referenced produto or insumo exists or has already been sent.
 */
fun ProdutoInsumoEntity.toRemoteDto(lojaId: String) = ProdutoInsumoRemoteDto(
    id = uuid,
    produto_id = produtoUuid,
    insumo_id = insumoUuid,
    quantidade = quantidade,
    device_id = deviceId,
    loja_id = lojaId,
    created_at = createdAt.toIso(),
    updated_at = updatedAt.toIso(),
    deleted_at = deletedAt.toIsoOrNull(),
    last_synced_at = lastSyncedAt.toIsoOrNull()
)

/**
 * data goes through the same toIso as the audit timestamps, so a despesa dated 1500 ms is sent as
 * "1970-01-01T00:00:01.500+00:00"; because toIso takes a plain Long, data is never null here.
 */
fun DespesaEntity.toRemoteDto(lojaId: String) = DespesaRemoteDto(
    id = uuid,
    descricao = descricao,
    categoria = categoria,
    valor = valor,
    data = data.toIso(),
    observacao = observacao,
    device_id = deviceId,
    loja_id = lojaId,
    created_at = createdAt.toIso(),
    updated_at = updatedAt.toIso(),
    deleted_at = deletedAt.toIsoOrNull(),
    last_synced_at = lastSyncedAt.toIsoOrNull()
)

/**
 * This has the same shape as the despesa mapping: data is required and formatted like createdAt,
 * and pontos is sent unchanged, with no sign or range check.
 */
fun ResgateFidelidadeEntity.toRemoteDto(lojaId: String) =
    ResgateFidelidadeRemoteDto(
        id = uuid,
        cliente_id = clienteUuid,
        pontos = pontos,
        descricao = descricao,
        data = data.toIso(),
        device_id = deviceId,
        loja_id = lojaId,
        created_at = createdAt.toIso(),
        updated_at = updatedAt.toIso(),
        deleted_at = deletedAt.toIsoOrNull(),
        last_synced_at = lastSyncedAt.toIsoOrNull()
    )

/**
 * produto_nome, preco_unitario, custo_unitario and subtotal are copied from the item itself, not
 * looked up from the product, so the cloud row keeps the values stored with the sale; subtotal is
 * not recomputed from quantidade and preco_unitario.
 */
fun VendaItemEntity.toRemoteDto(lojaId: String) = VendaItemRemoteDto(
    id = uuid,
    venda_id = vendaUuid,
    produto_id = produtoUuid,
    produto_nome = produtoNome,
    quantidade = quantidade,
    preco_unitario = precoUnitario,
    custo_unitario = custoUnitario,
    subtotal = subtotal,
    device_id = deviceId,
    loja_id = lojaId,
    created_at = createdAt.toIso(),
    updated_at = updatedAt.toIso(),
    deleted_at = deletedAt.toIsoOrNull(),
    last_synced_at = lastSyncedAt.toIsoOrNull()
)

// DTO → Entity (aplicar linha vinda da nuvem). Recebe o estado canónico:
// grava como SYNCED. Datas inválidas lançam IllegalArgumentException.
fun ClienteRemoteDto.toEntity(syncedAt: Long): ClienteEntity = ClienteEntity(
    uuid = id,
    nome = nome,
    celular = celular,
    createdAt = requireNotNull(parseIsoToMillis(created_at)) { "created_at inválido para cliente $id" },
    updatedAt = requireNotNull(parseIsoToMillis(updated_at)) { "updated_at inválido para cliente $id" },
    deletedAt = parseIsoToMillis(deleted_at),
    syncStatus = SyncStatus.SYNCED,
    lastSyncedAt = syncedAt,
    deviceId = device_id
)

/**
 * fotoPath is null because no local path comes from the cloud. The DTO's last_synced_at and
 * loja_id are not read here, and the same holds in every toEntity; lastSyncedAt comes from the
 * caller's syncedAt instead.
 */
fun ProdutoRemoteDto.toEntity(syncedAt: Long): ProdutoEntity = ProdutoEntity(
    uuid = id,
    nome = nome,
    categoria = categoria,
    preco = preco,
    custo = custo,
    rendimento = rendimento,
    outrosCustos = outros_custos,
    descricao = descricao,
    fotoPath = null,
    fotoUrl = foto_url,
    ativo = ativo,
    estoque = estoque,
    createdAt = requireNotNull(parseIsoToMillis(created_at)) { "created_at inválido para produto $id" },
    updatedAt = requireNotNull(parseIsoToMillis(updated_at)) { "updated_at inválido para produto $id" },
    deletedAt = parseIsoToMillis(deleted_at),
    syncStatus = SyncStatus.SYNCED,
    lastSyncedAt = syncedAt,
    deviceId = device_id
)

/**
 * Arguments are evaluated in order, so when both dates are bad the exception names created_at.
 * deleted_at does not pass through requireNotNull, so a null result there is stored as a null
 * deletedAt instead of raising.
 */
fun VendaRemoteDto.toEntity(syncedAt: Long): VendaEntity = VendaEntity(
    uuid = id,
    clienteUuid = cliente_id,
    valorTotal = valor_total,
    formaPagamento = forma_pagamento,
    observacao = observacao,
    createdAt = requireNotNull(parseIsoToMillis(created_at)) { "created_at inválido para venda $id" },
    updatedAt = requireNotNull(parseIsoToMillis(updated_at)) { "updated_at inválido para venda $id" },
    deletedAt = parseIsoToMillis(deleted_at),
    syncStatus = SyncStatus.SYNCED,
    lastSyncedAt = syncedAt,
    deviceId = device_id
)

/**
 * estoque, custo_unitario and the other numbers are taken as received; only the timestamps are
 * checked, and only created_at and updated_at are checked strictly.
 */
fun InsumoRemoteDto.toEntity(syncedAt: Long): InsumoEntity = InsumoEntity(
    uuid = id,
    nome = nome,
    unidadeMedida = unidade_medida,
    custoUnitario = custo_unitario,
    quantidadeCompra = quantidade_compra,
    valorCompra = valor_compra,
    estoque = estoque,
    categoria = categoria,
    createdAt = requireNotNull(parseIsoToMillis(created_at)) { "created_at inválido para insumo $id" },
    updatedAt = requireNotNull(parseIsoToMillis(updated_at)) { "updated_at inválido para insumo $id" },
    deletedAt = parseIsoToMillis(deleted_at),
    syncStatus = SyncStatus.SYNCED,
    lastSyncedAt = syncedAt,
    deviceId = device_id
)

/**
 * The produto and insumo UUIDs are stored as received, and whether those rows exist locally is not
 * checked here.
 */
fun ProdutoInsumoRemoteDto.toEntity(syncedAt: Long): ProdutoInsumoEntity =
    ProdutoInsumoEntity(
        uuid = id,
        produtoUuid = produto_id,
        insumoUuid = insumo_id,
        quantidade = quantidade,
        createdAt = requireNotNull(parseIsoToMillis(created_at)) { "created_at inválido para item de ficha técnica $id" },
        updatedAt = requireNotNull(parseIsoToMillis(updated_at)) { "updated_at inválido para item de ficha técnica $id" },
        deletedAt = parseIsoToMillis(deleted_at),
        syncStatus = SyncStatus.SYNCED,
        lastSyncedAt = syncedAt,
        deviceId = device_id
    )

/**
 * data is checked before created_at and updated_at, so a row with an unreadable data fails with
 * the "data inválida" message even when its other dates are also bad.
 */
fun DespesaRemoteDto.toEntity(syncedAt: Long): DespesaEntity = DespesaEntity(
    uuid = id,
    descricao = descricao,
    categoria = categoria,
    valor = valor,
    data = requireNotNull(parseIsoToMillis(data)) { "data inválida para despesa $id" },
    observacao = observacao,
    createdAt = requireNotNull(parseIsoToMillis(created_at)) { "created_at inválido para despesa $id" },
    updatedAt = requireNotNull(parseIsoToMillis(updated_at)) { "updated_at inválido para despesa $id" },
    deletedAt = parseIsoToMillis(deleted_at),
    syncStatus = SyncStatus.SYNCED,
    lastSyncedAt = syncedAt,
    deviceId = device_id
)

/**
 * As in the despesa mapping, data is required and checked first. pontos is stored as received, and
 * deletedAt stays null when no deleted_at arrives.
 */
fun ResgateFidelidadeRemoteDto.toEntity(syncedAt: Long): ResgateFidelidadeEntity =
    ResgateFidelidadeEntity(
        uuid = id,
        clienteUuid = cliente_id,
        pontos = pontos,
        descricao = descricao,
        data = requireNotNull(parseIsoToMillis(data)) { "data inválida para resgate $id" },
        createdAt = requireNotNull(parseIsoToMillis(created_at)) { "created_at inválido para resgate $id" },
        updatedAt = requireNotNull(parseIsoToMillis(updated_at)) { "updated_at inválido para resgate $id" },
        deletedAt = parseIsoToMillis(deleted_at),
        syncStatus = SyncStatus.SYNCED,
        lastSyncedAt = syncedAt,
        deviceId = device_id
    )

// Item de venda sem produto_id lança IllegalArgumentException em vez de ser
// gravado com referência vazia.
fun VendaItemRemoteDto.toEntity(syncedAt: Long): VendaItemEntity =
    VendaItemEntity(
        uuid = id,
        vendaUuid = venda_id,
        produtoUuid = produto_id ?: throw IllegalArgumentException("item de venda $id sem produto_id"),
        produtoNome = produto_nome,
        quantidade = quantidade,
        precoUnitario = preco_unitario,
        custoUnitario = custo_unitario,
        subtotal = subtotal,
        createdAt = requireNotNull(parseIsoToMillis(created_at)) { "created_at inválido para item de venda $id" },
        updatedAt = requireNotNull(parseIsoToMillis(updated_at)) { "updated_at inválido para item de venda $id" },
        deletedAt = parseIsoToMillis(deleted_at),
        syncStatus = SyncStatus.SYNCED,
        lastSyncedAt = syncedAt,
        deviceId = device_id
    )
