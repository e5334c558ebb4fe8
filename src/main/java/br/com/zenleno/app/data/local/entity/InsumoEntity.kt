package br.com.zenleno.app.data.local.entity

import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Every instance starts with syncStatus PENDING and no lastSyncedAt unless given. Here estoque is
 * a Double, while ProdutoEntity keeps an Int count.
 */
data class InsumoEntity(
    val id: Long = 0,
    val uuid: String,
    val nome: String,
    val unidadeMedida: String,
    val custoUnitario: Double,

    // Campos opcionais para cálculo
    val quantidadeCompra: Double = 0.0, // Quantidade comprada (ex: 2kg)
    val valorCompra: Double = 0.0, // Valor pago (ex: R$25.00)

    val estoque: Double,
    val categoria: String = "Outros",
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String,
)
