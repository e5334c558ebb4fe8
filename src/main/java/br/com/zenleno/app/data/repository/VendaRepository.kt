/*
 * Records sales and reads them back. finalizarVenda checks the cart and the subscription state. It
 * builds the sale row and item rows, each item with a per-unit cost snapshot. It then inserts them
 * and lowers product and ingredient stock inside one Room transaction. The read methods map DAO
 * flows into Venda domain objects or pass rows through unchanged, and every DAO comes from the one
 * shared AppDatabase.
 */
package br.com.zenleno.app.data.repository

import androidx.room.withTransaction
import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.data.local.dao.VendaHistoricoRow
import br.com.zenleno.app.data.local.database.AppDatabase
import br.com.zenleno.app.data.local.entity.VendaEntity
import br.com.zenleno.app.data.local.entity.VendaItemEntity
import br.com.zenleno.app.data.mapper.toDomain
import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.FormaPagamento
import br.com.zenleno.app.domain.model.SyncStatus
import br.com.zenleno.app.domain.model.Venda
import br.com.zenleno.app.domain.model.calcularCustoPorUnidade
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class VendaRepository(
    private val database: AppDatabase,
    private val configuracaoRepository: ConfiguracaoRepository,
    private val assinaturaRepository: AssinaturaRepository,
) {
    private val vendaDao = database.vendaDao()
    private val vendaItemDao = database.vendaItemDao()
    private val clienteDao = database.clienteDao()
    private val produtoDao = database.produtoDao()
    private val insumoDao = database.insumoDao()
    private val produtoInsumoDao = database.produtoInsumoDao()

    suspend fun finalizarVenda(
        clienteUuid: String?,
        itens: List<CarrinhoItem>,
        formaPagamento: FormaPagamento = FormaPagamento.DINHEIRO,
        observacao: String? = null,
    ): Result<Venda> {
        // The empty-cart check runs before the subscription check, so an empty cart fails with
        // CarrinhoVazio even when sales are blocked, and no device id or uuid is created.
        if (itens.isEmpty()) return Result.failure(VendaError.CarrinhoVazio)
        if (assinaturaRepository.bloqueadaParaVendas()) return Result.failure(VendaError.AssinaturaBloqueada)
        val now = System.currentTimeMillis()
        val deviceId = configuracaoRepository.getOrCreateDeviceId()
        val vendaUuid = generateUuid()
        // The total sums the cart's own subtotals; it is not recomputed from price times quantity.
        val total = itens.sumOf { it.subtotal }
        val venda = VendaEntity(
            uuid = vendaUuid,
            clienteUuid = clienteUuid,
            valorTotal = total,
            formaPagamento = formaPagamento.label,
            observacao = observacao,
            createdAt = now,
            updatedAt = now,
            syncStatus = SyncStatus.PENDING,
            deviceId = deviceId,
        )
        // Recipe rows and products are read before the transaction, one DAO call per cart item.
        // Repeated produtoUuid entries collapse to one map key.
        val produtoInsumosPorProduto = itens.associate { item ->
            item.produtoUuid to produtoInsumoDao.listByProdutoOnce(item.produtoUuid)
        }
        val produtosPorId = itens.associate { item ->
            item.produtoUuid to produtoDao.findByUuid(item.produtoUuid)
        }
        val itemEntities = itens.map { item ->
            val produto = produtosPorId[item.produtoUuid]
            val fichaRows = produtoInsumosPorProduto[item.produtoUuid].orEmpty()
            // With recipe rows, the cost comes from ingredients. For example, rows 2 × 1.5 and 0.5
            // × 4.0 give custoInsumos 5.0, which goes to calcularCustoPorUnidade with the
            // product's outrosCustos and rendimento. A missing product falls back to 0.0 and 1.0.
            val custo = if (fichaRows.isNotEmpty()) {
                val custoInsumos = fichaRows.sumOf { it.quantidade * it.custoUnitarioInsumo }
                calcularCustoPorUnidade(
                    custoInsumos = custoInsumos,
                    outrosCustos = produto?.outrosCustos ?: 0.0,
                    rendimento = produto?.rendimento ?: 1.0,
                )
            } else {
                // Without recipe rows, the product's stored custo is used, or 0.0 when the product
                // is not found.
                produto?.custo ?: 0.0
            }
            VendaItemEntity(
                uuid = generateUuid(),
                vendaUuid = vendaUuid,
                produtoUuid = item.produtoUuid,
                produtoNome = item.produtoNome,
                quantidade = item.quantidade,
                precoUnitario = item.precoUnitario,
                custoUnitario = custo,
                subtotal = item.subtotal,
                createdAt = now,
                updatedAt = now,
                syncStatus = SyncStatus.PENDING,
                deviceId = deviceId,
            )
        }
        // The sale, its items and all stock decrements commit together, so a failure part-way
        // leaves neither the sale nor any stock change.
        database.withTransaction {
            vendaDao.insert(venda)
            vendaItemDao.insertAll(itemEntities)
            itens.forEach { item ->
                produtoDao.decrementarEstoque(
                    uuid = item.produtoUuid,
                    quantidade = item.quantidade,
                    updatedAt = now,
                )
                val produto = produtosPorId[item.produtoUuid]
                // The floor of 0.01 keeps the later division finite and positive; a rendimento of
                // 0 or below is treated as 0.01.
                val rendimento = (produto?.rendimento ?: 1.0).coerceAtLeast(0.01)
                // Ficha técnica quantities refer to one batch; scale to the units sold.
                produtoInsumosPorProduto[item.produtoUuid].orEmpty().forEach { link ->
                    val consumoInsumo = item.quantidade * (link.quantidade / rendimento)
                    // For example, selling 3 units with a link quantidade of 2.0 and a rendimento
                    // of 4.0 deducts 3 × (2.0 / 4.0) = 1.5 of that ingredient.
                    insumoDao.decrementarEstoque(
                        uuid = link.insumoUuid,
                        quantidade = consumoInsumo,
                        updatedAt = now,
                    )
                }
            }
        }
        // The client name is read after the transaction and is null when there is no client or
        // none is found.
        val clienteNome = clienteUuid?.let { clienteDao.findByUuid(it)?.nome }
        return Result.success(
            Venda(
                uuid = vendaUuid,
                clienteUuid = clienteUuid,
                clienteNome = clienteNome,
                valorTotal = total,
                formaPagamento = formaPagamento.label,
                observacao = observacao,
                createdAt = now,
                itens = itemEntities.map { it.toDomain() },
            )
        )
    }

    /**
     * The flow follows the item query, so it re-emits when items change. On each emission it
     * re-reads the sale row and maps it to null if the sale does not exist.
     */
    fun buscarPorUuid(uuid: String): Flow<Venda?> =
        vendaItemDao.listByVenda(uuid).map { itens ->
            val venda = vendaDao.findByUuid(uuid) ?: return@map null
            val clienteNome = venda.clienteUuid?.let { clienteDao.findByUuid(it)?.nome }
            Venda(
                uuid = venda.uuid,
                clienteUuid = venda.clienteUuid,
                clienteNome = clienteNome,
                valorTotal = venda.valorTotal,
                formaPagamento = venda.formaPagamento,
                observacao = venda.observacao,
                createdAt = venda.createdAt,
                itens = itens.map { it.toDomain() },
            )
        }

    /**
     * Only sale rows are mapped: clienteNome is left null and no itens argument is passed, so no
     * client or item lookups happen.
     */
    fun listarPorCliente(clienteUuid: String): Flow<List<Venda>> =
        vendaDao.listByCliente(clienteUuid).map { vendas ->
            vendas.map {
                Venda(
                    uuid = it.uuid,
                    clienteUuid = it.clienteUuid,
                    clienteNome = null,
                    valorTotal = it.valorTotal,
                    formaPagamento = it.formaPagamento,
                    observacao = it.observacao,
                    createdAt = it.createdAt,
                )
            }
        }

    /**
     * Returns the DAO's history rows unchanged, with at most limite rows requested, 100 by
     * default.
     */
    fun historicoDoCliente(clienteUuid: String, limite: Int = 100): Flow<List<VendaHistoricoRow>> =
        vendaDao.historicoDoCliente(clienteUuid, limite)
}
