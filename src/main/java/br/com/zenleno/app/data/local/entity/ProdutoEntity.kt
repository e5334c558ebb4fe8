package br.com.zenleno.app.data.local.entity

import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Defaults make a new product active, with zero stock, rendimento 1.0 and no extra costs.
 * syncStatus starts PENDING and deletedAt stays null unless passed.
 */
data class ProdutoEntity(
    val id: Long = 0,
    val uuid: String,
    val nome: String,
    val categoria: String,
    val preco: Double,
    // Rendimento e outros custos
    val custo: Double = 0.0, // Custo total de produção
    val rendimento: Double = 1.0, // Número de unidades que produz
    val outrosCustos: Double = 0.0, // Custos adicionais (embalagem, tempo, etc)
    val descricao: String? = null,
    val fotoPath: String? = null,
    val fotoUrl: String? = null,
    val ativo: Boolean = true,
    val estoque: Int = 0,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val lastSyncedAt: Long? = null,
    val deviceId: String,
)
