package br.com.zenleno.app.data.repository

import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.data.local.dao.ProdutoDao
import br.com.zenleno.app.data.local.entity.ProdutoEntity
import br.com.zenleno.app.data.mapper.toDomain
import br.com.zenleno.app.domain.model.Categoria
import br.com.zenleno.app.domain.model.Produto
import br.com.zenleno.app.domain.model.SyncStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Every write marks the row PENDING and stamps updatedAt, which is how changes are queued for
 * sync.
 */
class ProdutoRepository(
    private val produtoDao: ProdutoDao,
    private val configuracaoRepository: ConfiguracaoRepository,
    private val assinaturaRepository: AssinaturaRepository
) {
    /**
     * Each emission from the DAO is converted as a whole list, so subscribers get a new domain
     * list whenever the underlying query emits again.
     */
    fun listAll(): Flow<List<Produto>> =
        produtoDao.listAll().map { entities -> entities.map { it.toDomain() } }

    fun listActive(): Flow<List<Produto>> =
        produtoDao.listActive().map { entities -> entities.map { it.toDomain() } }

    fun listByCategory(categoria: String): Flow<List<Produto>> =
        produtoDao.listByCategory(categoria).map { entities -> entities.map { it.toDomain() } }

    /**
     * The query text goes to the DAO unchanged, so any wildcard or case handling depends on
     * searchByName.
     */
    fun search(query: String): Flow<List<Produto>> =
        produtoDao.searchByName(query).map { entities -> entities.map { it.toDomain() } }

    /**
     * Returns null when no stored row has that uuid.
     */
    suspend fun findByUuid(uuid: String): Produto? = produtoDao.findByUuid(uuid)?.toDomain()

    suspend fun criar(
        nome: String,
        categoria: String,
        preco: Double,
        descricao: String?,
        fotoPath: String?,
        ativo: Boolean = true,
        estoque: Int = 0,
        custo: Double = 0.0,
        rendimento: Double = 1.0,
        outrosCustos: Double = 0.0
    ): Result<Produto> {
        // The name is trimmed before the empty check, so "  " fails with NomeObrigatorio and "
        // Coxinha " is stored as "Coxinha".
        val nomeTrim = nome.trim()
        if (nomeTrim.isEmpty()) return Result.failure(ProdutoError.NomeObrigatorio)
        if (categoria.isBlank()) return Result.failure(ProdutoError.CategoriaObrigatoria)
        // Zero and negative prices are rejected, while custo, rendimento, outrosCustos and estoque
        // are stored without any check.
        if (preco <= 0.0) return Result.failure(ProdutoError.PrecoInvalido)

        // The count is read before the insert, so the product being created is not part of the
        // number passed to limiteProdutosAtingido.
        val atuais = produtoDao.count()
        if (assinaturaRepository.limiteProdutosAtingido(atuais)) {
            return Result.failure(ProdutoError.LimiteDeProdutosAtingido)
        }

        val now = System.currentTimeMillis()
        // A null, empty or all-space descricao becomes null, and any other descricao is stored
        // trimmed; categoria is stored exactly as given.
        val entity = ProdutoEntity(
            uuid = generateUuid(),
            nome = nomeTrim,
            categoria = categoria,
            preco = preco,
            custo = custo,
            rendimento = rendimento,
            outrosCustos = outrosCustos,
            descricao = descricao?.trim()?.takeIf { it.isNotEmpty() },
            fotoPath = fotoPath,
            ativo = ativo,
            estoque = estoque,
            createdAt = now,
            updatedAt = now,
            syncStatus = SyncStatus.PENDING,
            deviceId = configuracaoRepository.getOrCreateDeviceId()
        )
        produtoDao.insert(entity)
        // The returned Produto is built from the in-memory entity rather than read back from the
        // database.
        return Result.success(entity.toDomain())
    }

    suspend fun atualizar(
        uuid: String,
        nome: String,
        categoria: String,
        preco: Double,
        descricao: String?,
        fotoPath: String?,
        ativo: Boolean,
        estoque: Int,
        custo: Double,
        rendimento: Double = 1.0,
        outrosCustos: Double = 0.0
    ): Result<Unit> {
        val nomeTrim = nome.trim()
        if (nomeTrim.isEmpty()) return Result.failure(ProdutoError.NomeObrigatorio)
        if (categoria.isBlank()) return Result.failure(ProdutoError.CategoriaObrigatoria)
        // These are the same checks as in criar, but there is no plan limit check because no row
        // is added.
        if (preco <= 0.0) return Result.failure(ProdutoError.PrecoInvalido)

        // An unknown uuid fails with an IllegalStateException rather than a ProdutoError.
        val atual = produtoDao.findByUuid(uuid)
            ?: return Result.failure(IllegalStateException("Produto não encontrado"))

        // copy keeps uuid, createdAt and deviceId from the stored row; only the edited
        // fields, updatedAt and syncStatus change.
        val atualizado = atual.copy(
            nome = nomeTrim,
            categoria = categoria,
            preco = preco,
            custo = custo,
            rendimento = rendimento,
            outrosCustos = outrosCustos,
            descricao = descricao?.trim()?.takeIf { it.isNotEmpty() },
            // Mantém a foto atual quando nenhuma nova é informada
            fotoPath = fotoPath ?: atual.fotoPath,
            ativo = ativo,
            estoque = estoque,
            updatedAt = System.currentTimeMillis(),
            syncStatus = SyncStatus.PENDING
        )
        produtoDao.update(atualizado)
        return Result.success(Unit)
    }

    suspend fun alternarAtivo(uuid: String, ativo: Boolean) {
        // An unknown uuid returns quietly, and the caller gets no signal that nothing changed.
        val atual = produtoDao.findByUuid(uuid) ?: return
        produtoDao.update(
            atual.copy(
                ativo = ativo,
                updatedAt = System.currentTimeMillis(),
                syncStatus = SyncStatus.PENDING
            )
        )
    }

    /** Semeia produtos padrão quando ainda não há nenhum produto cadastrado. */
    suspend fun seedIfEmpty() {
        // Defaults are added only when count reports zero rows, so they never mix with products
        // that already exist.
        if (produtoDao.count() > 0) return
        val deviceId = configuracaoRepository.getOrCreateDeviceId()
        val now = System.currentTimeMillis()
        // All defaults share one timestamp and one device id, and any field not set below takes
        // ProdutoEntity's default value.
        val padroes = listOf(
            Triple("Coxinha", Categoria.SALGADOS, 5.0),
            Triple("Empada", Categoria.SALGADOS, 5.0),
            Triple("Pastel", Categoria.SALGADOS, 6.0),
            Triple("Brigadeiro", Categoria.DOCES, 3.0),
            Triple("Beijinho", Categoria.DOCES, 3.0),
            Triple("Biscoito caseiro", Categoria.BISCOITOS, 8.0),
            Triple("Combo lanche", Categoria.COMBOS, 12.0),
            Triple("Água mineral", Categoria.BEBIDAS, 3.0)
        )
        // Each default stores its Categoria's label text in the categoria field, not the enum
        // itself.
        padroes.forEach { (nome, categoria, preco) ->
            produtoDao.insert(
                ProdutoEntity(
                    uuid = generateUuid(),
                    nome = nome,
                    categoria = categoria.label,
                    preco = preco,
                    ativo = true,
                    createdAt = now,
                    updatedAt = now,
                    syncStatus = SyncStatus.PENDING,
                    deviceId = deviceId
                )
            )
        }
    }
}
