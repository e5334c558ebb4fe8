/*
 * Wraps the insumo DAO with validation and bookkeeping. Reads map entities to the domain model,
 * and every write stamps updatedAt and marks the row SyncStatus.PENDING. criar and registrarCompra
 * derive custoUnitario through one shared helper, while atualizar edits descriptive fields and
 * stock without touching cost. Bad input returns Result.failure with an InsumoError, and an
 * unknown uuid returns an IllegalStateException.
 */
package br.com.zenleno.app.data.repository

import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.data.local.dao.InsumoDao
import br.com.zenleno.app.data.local.entity.InsumoEntity
import br.com.zenleno.app.data.mapper.toDomain
import br.com.zenleno.app.domain.model.Insumo
import br.com.zenleno.app.domain.model.SyncStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class InsumoRepository(
    private val insumoDao: InsumoDao,
    private val configuracaoRepository: ConfiguracaoRepository
) {
    /**
     * Each list the DAO emits is mapped again in full, so observers get a new domain list every
     * time.
     */
    fun listAll(): Flow<List<Insumo>> = insumoDao.listAll().map { insumos ->
        insumos.map { it.toDomain() }
    }

    suspend fun findByUuid(uuid: String): Insumo? = insumoDao.findByUuid(uuid)?.toDomain()

    suspend fun criar(
        nome: String,
        unidadeMedida: String,
        quantidadeCompra: Double,
        valorCompra: Double,
        estoque: Double,
        categoria: String = "Outros"
    ): Result<Insumo> {
        // Validation runs before any database or device-id access, so a rejected call writes
        // nothing. The name is stored trimmed, but the unit is only checked for blankness and is
        // stored as given.
        val nomeLimpo = nome.trim()
        if (nomeLimpo.isEmpty()) return Result.failure(InsumoError.NomeObrigatorio)
        if (unidadeMedida.isBlank()) return Result.failure(InsumoError.UnidadeObrigatoria)

        val agora = System.currentTimeMillis()
        val insumo = InsumoEntity(
            uuid = generateUuid(),
            nome = nomeLimpo,
            unidadeMedida = unidadeMedida,
            custoUnitario = calcularCustoUnitario(quantidadeCompra, valorCompra),
            quantidadeCompra = quantidadeCompra,
            valorCompra = valorCompra,
            estoque = estoque,
            categoria = categoria.ifBlank { "Outros" },
            createdAt = agora,
            updatedAt = agora,
            syncStatus = SyncStatus.PENDING,
            deviceId = configuracaoRepository.getOrCreateDeviceId()
        )

        // The returned model comes from the entity built here, not from a fresh read of the
        // database.
        insumoDao.insert(insumo)
        return Result.success(insumo.toDomain())
    }

    suspend fun atualizar(
        uuid: String,
        nome: String,
        unidadeMedida: String,
        estoque: Double,
        categoria: String = "Outros"
    ): Result<Unit> {
        val nomeLimpo = nome.trim()
        if (nomeLimpo.isEmpty()) return Result.failure(InsumoError.NomeObrigatorio)
        if (unidadeMedida.isBlank()) return Result.failure(InsumoError.UnidadeObrigatoria)

        val atual = insumoDao.findByUuid(uuid)
            ?: return Result.failure(IllegalStateException("Insumo não encontrado"))

        // copy keeps uuid, createdAt, deviceId and the purchase and cost fields. A blank categoria
        // falls back to Outros, as in criar.
        insumoDao.update(
            atual.copy(
                nome = nomeLimpo,
                unidadeMedida = unidadeMedida,
                estoque = estoque,
                categoria = categoria.ifBlank { "Outros" },
                updatedAt = System.currentTimeMillis(),
                syncStatus = SyncStatus.PENDING
            )
        )
        return Result.success(Unit)
    }

    suspend fun registrarCompra(
        uuid: String,
        quantidadeComprada: Double,
        valorPago: Double
    ): Result<Unit> {
        // Only the quantity is checked. Rejecting zero here means the cost division below always
        // gets a positive divisor.
        if (quantidadeComprada <= 0) return Result.failure(InsumoError.QuantidadeCompraInvalida)

        val atual = insumoDao.findByUuid(uuid)
            ?: return Result.failure(IllegalStateException("Insumo não encontrado"))

        // The new purchase replaces the stored quantity, price and unit cost, while stock adds up.
        // For example, estoque 2 plus a purchase of 5 for 20.0 gives estoque 7 and custoUnitario
        // 4.0.
        insumoDao.update(
            atual.copy(
                quantidadeCompra = quantidadeComprada,
                valorCompra = valorPago,
                custoUnitario = calcularCustoUnitario(quantidadeComprada, valorPago),
                estoque = atual.estoque + quantidadeComprada,
                updatedAt = System.currentTimeMillis(),
                syncStatus = SyncStatus.PENDING
            )
        )
        return Result.success(Unit)
    }

    private fun calcularCustoUnitario(quantidadeCompra: Double, valorCompra: Double): Double {
        // A zero or negative quantity gives 0.0 instead of dividing, so criar with
        // quantidadeCompra 0 stores custoUnitario 0.0.
        return if (quantidadeCompra > 0) valorCompra / quantidadeCompra else 0.0
    }
}
