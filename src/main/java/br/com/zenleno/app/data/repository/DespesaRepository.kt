/*
 * Exposes stored expenses as reactive lists and a period total, mapping entities to domain
 * objects, and creates, edits and removes them through the DAO. Writes check the trimmed
 * description and a positive amount first, returning a failed Result without touching storage;
 * each successful create or edit stamps the current time and marks the record PENDING.
 */
package br.com.zenleno.app.data.repository

import br.com.zenleno.app.core.util.DateRange
import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.data.local.dao.DespesaDao
import br.com.zenleno.app.data.local.entity.DespesaEntity
import br.com.zenleno.app.data.mapper.toDomain
import br.com.zenleno.app.domain.model.Despesa
import br.com.zenleno.app.domain.model.SyncStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DespesaRepository(
    private val despesaDao: DespesaDao,
    private val configuracaoRepository: ConfiguracaoRepository,
) {

    fun listAll(): Flow<List<Despesa>> =
        despesaDao.listAll().map { lista -> lista.map { it.toDomain() } }

    fun listPeriodo(range: DateRange): Flow<List<Despesa>> =
        despesaDao.listPeriodo(range.inicio, range.fim).map { lista -> lista.map { it.toDomain() } }

    /**
     * The total is passed through from the DAO unmapped.
     */
    fun totalPeriodo(range: DateRange): Flow<Double> =
        despesaDao.totalPeriodo(range.inicio, range.fim)

    suspend fun findByUuid(uuid: String): Despesa? =
        despesaDao.findByUuid(uuid)?.toDomain()

    suspend fun criar(
        descricao: String,
        categoria: String,
        valor: Double,
        data: Long,
        observacao: String?,
    ): Result<Despesa> {
        val desc = descricao.trim()
        // The description is checked before the amount, so blank text with valor 0 yields
        // DescricaoObrigatoria.
        if (desc.isEmpty()) return Result.failure(DespesaError.DescricaoObrigatoria)
        // Zero and negatives both fail, e.g. 0.0 or -5.0 give ValorInvalido.
        if (valor <= 0) return Result.failure(DespesaError.ValorInvalido)
        val agora = System.currentTimeMillis()
        // createdAt and updatedAt share one timestamp, and an observacao that is blank after
        // trimming is stored as null.
        val entity = DespesaEntity(
            uuid = generateUuid(),
            descricao = desc,
            categoria = categoria,
            valor = valor,
            data = data,
            observacao = observacao?.trim()?.takeIf { it.isNotEmpty() },
            createdAt = agora,
            updatedAt = agora,
            syncStatus = SyncStatus.PENDING,
            deviceId = configuracaoRepository.getOrCreateDeviceId(),
        )
        despesaDao.insert(entity)
        return Result.success(entity.toDomain())
    }

    suspend fun atualizar(
        uuid: String,
        descricao: String,
        categoria: String,
        valor: Double,
        data: Long,
        observacao: String?,
    ): Result<Unit> {
        val desc = descricao.trim()
        if (desc.isEmpty()) return Result.failure(DespesaError.DescricaoObrigatoria)
        if (valor <= 0) return Result.failure(DespesaError.ValorInvalido)
        // The lookup runs only after validation, so invalid input never reaches the DAO; an
        // unknown uuid gives a failed Result.
        val atual = despesaDao.findByUuid(uuid)
            ?: return Result.failure(IllegalStateException("Despesa não encontrada"))
        // copy keeps uuid, createdAt and deviceId from the stored row.
        val atualizado = atual.copy(
            descricao = desc,
            categoria = categoria,
            valor = valor,
            data = data,
            observacao = observacao?.trim()?.takeIf { it.isNotEmpty() },
            updatedAt = System.currentTimeMillis(),
            syncStatus = SyncStatus.PENDING,
        )
        despesaDao.update(atualizado)
        return Result.success(Unit)
    }

    suspend fun remover(uuid: String) {
        // Only the uuid and the current time are handed to the DAO.
        despesaDao.remover(uuid, System.currentTimeMillis())
    }
}
