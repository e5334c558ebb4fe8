/*
 * Builds the app's object graph once. It opens the Room database with its migration chain and
 * creates each repository with the database, the DAOs or the other repositories it depends on. The
 * instances are created when the container is constructed and then shared, so every screen and
 * SyncRepository work on the same objects.
 */
package br.com.zenleno.app.core

import android.content.Context
import androidx.room.Room
import br.com.zenleno.app.data.local.database.AppDatabase
import br.com.zenleno.app.data.repository.AssinaturaRepository
import br.com.zenleno.app.data.repository.AtualizacaoRepository
import br.com.zenleno.app.data.repository.AuthRepository
import br.com.zenleno.app.data.repository.ClienteRepository
import br.com.zenleno.app.data.repository.ConfiguracaoRepository
import br.com.zenleno.app.data.repository.DespesaRepository
import br.com.zenleno.app.data.repository.ExportRepository
import br.com.zenleno.app.data.repository.FichaTecnicaRepository
import br.com.zenleno.app.data.repository.FidelidadeRepository
import br.com.zenleno.app.data.repository.InsumoRepository
import br.com.zenleno.app.data.repository.LojaRepository
import br.com.zenleno.app.data.repository.ProdutoRepository
import br.com.zenleno.app.data.repository.RelatorioRepository
import br.com.zenleno.app.data.repository.SessionRepository
import br.com.zenleno.app.data.repository.SyncRepository
import br.com.zenleno.app.data.repository.VendaRepository

/**
 * Injeção manual de dependências: o banco e os repositórios, criados uma vez por processo
 * (pelo ZenleNoApp) e lidos pelas telas através de LocalAppContainer.
 */
class AppContainer(context: Context) {

    /**
     * Room upgrades an installed database by running these migrations one step at a time, from 1→2
     * through 8→9. A schema change needs a new step here, or Room cannot find a path from the
     * version already on the device.
     */
    val database: AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.DATABASE_NAME)
        .addMigrations(
            AppDatabase.MIGRATION_1_2,
            AppDatabase.MIGRATION_2_3,
            AppDatabase.MIGRATION_3_4,
            AppDatabase.MIGRATION_4_5,
            AppDatabase.MIGRATION_5_6,
            AppDatabase.MIGRATION_6_7,
            AppDatabase.MIGRATION_7_8,
            AppDatabase.MIGRATION_8_9,
        )
        .build()

    /**
     * This stays private because only the repositories built from it read it directly.
     */
    private val sessionRepository = SessionRepository(context)

    /**
     * Property initializers run top to bottom. Each repository must therefore stay below every
     * repository it receives, as ConfiguracaoRepository, AuthRepository and AssinaturaRepository
     * do here.
     */
    val configuracaoRepository = ConfiguracaoRepository(context)
    val authRepository = AuthRepository(sessionRepository)
    val assinaturaRepository = AssinaturaRepository(context, authRepository)
    val produtoRepository = ProdutoRepository(database.produtoDao(), configuracaoRepository, assinaturaRepository)
    /**
     * LojaRepository gets the whole database, not a single DAO, along with the product repository
     * it depends on.
     */
    val lojaRepository = LojaRepository(sessionRepository, authRepository, configuracaoRepository, produtoRepository, database)
    /**
     * The relatorio DAO is also handed to RelatorioRepository below, so both repositories query
     * the same DAO.
     */
    val clienteRepository = ClienteRepository(database.clienteDao(), database.relatorioDao(), configuracaoRepository)
    val vendaRepository = VendaRepository(database, configuracaoRepository, assinaturaRepository)
    val fidelidadeRepository = FidelidadeRepository(database.resgateFidelidadeDao(), clienteRepository, configuracaoRepository)
    val insumoRepository = InsumoRepository(database.insumoDao(), configuracaoRepository)
    val fichaTecnicaRepository = FichaTecnicaRepository(database.produtoInsumoDao(), configuracaoRepository)
    val despesaRepository = DespesaRepository(database.despesaDao(), configuracaoRepository)
    val relatorioRepository = RelatorioRepository(database.relatorioDao(), database.despesaDao())
    /**
     * Sync receives the same instances the screens use, so rows and settings it writes reach the
     * UI through those shared objects.
     */
    val syncRepository = SyncRepository(context, database, configuracaoRepository, authRepository, assinaturaRepository)
    /**
     * This repository takes no dependencies from the container.
     */
    val atualizacaoRepository = AtualizacaoRepository()
    val exportRepository = ExportRepository(context, database)
}
