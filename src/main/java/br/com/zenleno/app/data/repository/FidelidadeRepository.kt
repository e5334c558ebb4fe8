/*
 * Computes a customer's loyalty balance as a live stream and records point redemptions. The
 * balance flow joins the customer summary with the redemption list and the redeemed-points total
 * read from the DAO. A redemption validates its input, reads one snapshot of that flow to check
 * the balance, and only then inserts a new entity.
 */
package br.com.zenleno.app.data.repository

import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.data.local.dao.ResgateFidelidadeDao
import br.com.zenleno.app.data.local.entity.ResgateFidelidadeEntity
import br.com.zenleno.app.data.mapper.toDomain
import br.com.zenleno.app.domain.model.SaldoFidelidade
import br.com.zenleno.app.domain.model.SyncStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlin.math.floor

/**
 * Saldo calculado como `1 ponto por R$1 do total gasto` menos os pontos ja resgatados.
 * Apenas o resgate grava dado; o calculo nunca persiste.
 */
class FidelidadeRepository(
    private val resgateFidelidadeDao: ResgateFidelidadeDao,
    private val clienteRepository: ClienteRepository,
    private val configuracaoRepository: ConfiguracaoRepository,
) {

    /**
     * Emits again whenever any of the three sources emits. A missing summary counts as zero spent,
     * and floor truncates, so a total of 49.99 earns 49 points.
     */
    fun saldoDoCliente(clienteUuid: String): Flow<SaldoFidelidade> =
        combine(
            clienteRepository.resumoDoCliente(clienteUuid),
            resgateFidelidadeDao.listByCliente(clienteUuid),
            resgateFidelidadeDao.totalPontosResgatados(clienteUuid),
        ) { resumo, resgates, pontosResgatados ->
            SaldoFidelidade(
                pontosGanhos = floor(resumo?.totalGasto ?: 0.0).toInt(),
                pontosResgatados = pontosResgatados,
                historico = resgates.map { it.toDomain() },
            )
        }

    suspend fun resgatar(
        clienteUuid: String,
        pontos: Int,
        descricao: String,
    ): Result<Unit> {
        val descricaoLimpa = descricao.trim()
        // The checks run in this order, so a zero-point request with a blank description reports
        // PontosInvalidos.
        if (pontos <= 0) return Result.failure(FidelidadeError.PontosInvalidos)
        // Trimming first makes a whitespace-only description fail here.
        if (descricaoLimpa.isEmpty()) return Result.failure(FidelidadeError.DescricaoObrigatoria)

        // Takes only the current value; the balance check and the insert below are separate steps.
        val saldo = saldoDoCliente(clienteUuid).first()
        // Redeeming exactly the whole balance is allowed, because only amounts above it fail.
        if (pontos > saldo.saldo) return Result.failure(FidelidadeError.SaldoInsuficiente)

        // The one timestamp fills createdAt, updatedAt and data, so all three match on a new
        // record.
        val agora = System.currentTimeMillis()
        resgateFidelidadeDao.insert(
            ResgateFidelidadeEntity(
                uuid = generateUuid(),
                clienteUuid = clienteUuid,
                pontos = pontos,
                descricao = descricaoLimpa,
                createdAt = agora,
                updatedAt = agora,
                data = agora,
                syncStatus = SyncStatus.PENDING,
                deviceId = configuracaoRepository.getOrCreateDeviceId(),
            ),
        )
        return Result.success(Unit)
    }
}
