/*
 * Serves customer records from local DAOs as reactive lists and summaries, and checks input before
 * creating or editing a customer. Read methods map DAO entities to domain models. The summary
 * methods join the customer list with per-customer purchase totals from the report DAO. Writes
 * trim the name, pass the phone through normalizePhone, and reject an empty value or a phone held
 * by another customer. A saved record is marked PENDING, and validation failures come back as
 * Result values.
 */
package br.com.zenleno.app.data.repository

import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.core.util.normalizePhone
import br.com.zenleno.app.data.local.dao.ClienteDao
import br.com.zenleno.app.data.local.dao.RelatorioDao
import br.com.zenleno.app.data.local.entity.ClienteEntity
import br.com.zenleno.app.data.mapper.toDomain
import br.com.zenleno.app.domain.model.Cliente
import br.com.zenleno.app.domain.model.ClienteComResumo
import br.com.zenleno.app.domain.model.SyncStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class ClienteRepository(
    private val clienteDao: ClienteDao,
    private val relatorioDao: RelatorioDao,
    private val configuracaoRepository: ConfiguracaoRepository
) {
    fun listAll(): Flow<List<Cliente>> =
        clienteDao.listAll().map { list -> list.map { it.toDomain() } }

    fun search(query: String): Flow<List<Cliente>> =
        clienteDao.searchByNomeOrCelular(query).map { list -> list.map { it.toDomain() } }

    /**
     * combine emits a new list whenever either the customer flow or the summary flow emits, once
     * both have emitted at least once.
     */
    fun clientesComResumo(): Flow<List<ClienteComResumo>> =
        combine(
            clienteDao.listAll(),
            relatorioDao.resumoPorCliente()
        ) { clientes, resumos ->
            val porUuid = resumos.associateBy { it.clienteUuid }
            clientes.map { c ->
                val r = porUuid[c.uuid]
                ClienteComResumo(
                    cliente = c.toDomain(),
                    totalGasto = r?.totalGasto ?: 0.0,
                    quantidadeCompras = r?.quantidadeCompras ?: 0,
                    ultimaCompraEm = r?.ultimaCompraEm
                )
            }
        }

    /**
     * Watches the whole customer list and picks the entry with this uuid. It emits null while no
     * customer matches.
     */
    fun resumoDoCliente(uuid: String): Flow<ClienteComResumo?> =
        combine(
            clienteDao.listAll(),
            relatorioDao.resumoDeCliente(uuid)
        ) { clientes, r ->
            val entity = clientes.firstOrNull { it.uuid == uuid } ?: return@combine null
            ClienteComResumo(
                cliente = entity.toDomain(),
                totalGasto = r?.totalGasto ?: 0.0,
                quantidadeCompras = r?.quantidadeCompras ?: 0,
                ultimaCompraEm = r?.ultimaCompraEm
            )
        }

    suspend fun buscarPorCelular(celular: String): Cliente? =
        clienteDao.findByCelular(normalizePhone(celular))?.toDomain()

    /**
     * Checks run in order: empty trimmed name, then empty normalized phone, then an existing
     * customer with that phone. The first check to fail decides the error, and nothing is
     * inserted.
     */
    suspend fun criar(nome: String, celular: String): Result<Cliente> {
        val nomeTrim = nome.trim()
        val celularNorm = normalizePhone(celular)
        if (nomeTrim.isEmpty()) return Result.failure(ClienteError.NomeObrigatorio)
        if (celularNorm.isEmpty()) return Result.failure(ClienteError.CelularObrigatorio)
        clienteDao.findByCelular(celularNorm)?.let { return Result.failure(ClienteError.CelularJaCadastrado) }

        // One timestamp fills both fields, so a new record starts with createdAt equal to
        // updatedAt.
        val agora = System.currentTimeMillis()
        val entity = ClienteEntity(
            uuid = generateUuid(),
            nome = nomeTrim,
            celular = celularNorm,
            createdAt = agora,
            updatedAt = agora,
            syncStatus = SyncStatus.PENDING,
            deviceId = configuracaoRepository.getOrCreateDeviceId()
        )
        clienteDao.insert(entity)
        return Result.success(entity.toDomain())
    }

    suspend fun atualizar(uuid: String, nome: String, celular: String): Result<Unit> {
        val nomeTrim = nome.trim()
        val celularNorm = normalizePhone(celular)
        if (nomeTrim.isEmpty()) return Result.failure(ClienteError.NomeObrigatorio)
        if (celularNorm.isEmpty()) return Result.failure(ClienteError.CelularObrigatorio)
        val atual = clienteDao.findByUuid(uuid)
            ?: return Result.failure(IllegalStateException("Cliente não encontrado"))
        val dupCelular = clienteDao.findByCelular(celularNorm)
        // A match on this customer's own uuid is allowed, so saving with an unchanged phone
        // succeeds.
        if (dupCelular != null && dupCelular.uuid != uuid) {
            return Result.failure(ClienteError.CelularJaCadastrado)
        }
        // The copy keeps every other field of the stored row and sets syncStatus back to PENDING.
        clienteDao.update(
            atual.copy(
                nome = nomeTrim,
                celular = celularNorm,
                updatedAt = System.currentTimeMillis(),
                syncStatus = SyncStatus.PENDING
            )
        )
        return Result.success(Unit)
    }
}
