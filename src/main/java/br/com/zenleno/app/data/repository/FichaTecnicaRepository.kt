/*
 * Manages the rows linking a product to its insumos on top of ProdutoInsumoDao, exposing them as a
 * live Flow or a one-shot list of domain items. The cost calculation reads the one-shot list, sums
 * quantity times unit cost, and passes that total to calcularCustoPorUnidade. New rows are marked
 * PENDING and carry the device id from ConfiguracaoRepository. Removal passes the current time to
 * the DAO.
 */
package br.com.zenleno.app.data.repository

import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.data.local.dao.ProdutoInsumoDao
import br.com.zenleno.app.data.local.entity.ProdutoInsumoEntity
import br.com.zenleno.app.data.mapper.toDomain
import br.com.zenleno.app.domain.model.ItemFichaTecnica
import br.com.zenleno.app.domain.model.SyncStatus
import br.com.zenleno.app.domain.model.calcularCustoPorUnidade
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FichaTecnicaRepository(
    private val produtoInsumoDao: ProdutoInsumoDao,
    private val configuracaoRepository: ConfiguracaoRepository
) {

    fun listByProduto(produtoUuid: String): Flow<List<ItemFichaTecnica>> =
        produtoInsumoDao.listByProduto(produtoUuid).map { list -> list.map { it.toDomain() } }

    suspend fun custoCalculado(produtoUuid: String, rendimento: Double = 1.0, outrosCustos: Double = 0.0): Double? {
        val itens = produtoInsumoDao.listByProdutoOnce(produtoUuid)
        // An empty list gives null rather than 0.0, so a product with no items is distinguishable
        // from one costing zero.
        if (itens.isEmpty()) return null
        // For example, items (2.0 × 3.5) and (0.5 × 10.0) give a total of 7.0 + 5.0 = 12.0.
        val total = itens.fold(0.0) { acc, item -> acc + (item.quantidade * item.custoUnitarioInsumo) }
        return calcularCustoPorUnidade(total, outrosCustos, rendimento)
    }

    suspend fun adicionarItem(produtoUuid: String, insumoUuid: String, quantidade: Double) {
        // One timestamp fills both createdAt and updatedAt, so a new row starts with equal values.
        val now = System.currentTimeMillis()
        produtoInsumoDao.insert(
            ProdutoInsumoEntity(
                uuid = generateUuid(),
                produtoUuid = produtoUuid,
                insumoUuid = insumoUuid,
                quantidade = quantidade,
                createdAt = now,
                updatedAt = now,
                syncStatus = SyncStatus.PENDING,
                deviceId = configuracaoRepository.getOrCreateDeviceId()
            )
        )
    }

    suspend fun removerItem(uuid: String) {
        produtoInsumoDao.remover(uuid, System.currentTimeMillis())
    }

    suspend fun itensDoProduto(produtoUuid: String): List<ItemFichaTecnica> =
        produtoInsumoDao.listByProdutoOnce(produtoUuid).map { it.toDomain() }
}
