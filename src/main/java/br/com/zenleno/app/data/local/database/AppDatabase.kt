/*
 * Declares the Room database over eight entity tables and exposes nine DAO accessors. It also
 * holds the file name and the schema migrations from version 1 up to 9. Each MIGRATION_x_y object
 * runs raw SQL that must leave the tables exactly as Room expects for the entities at the next
 * version. When the migrations are given to the database builder, Room runs them in sequence on an
 * older file, so a v5 install runs 5→6, 6→7, 7→8 and then 8→9. With exportSchema false, no schema
 * JSON is written at build time.
 */
package br.com.zenleno.app.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import br.com.zenleno.app.data.local.converters.Converters
import br.com.zenleno.app.data.local.dao.ClienteDao
import br.com.zenleno.app.data.local.dao.DespesaDao
import br.com.zenleno.app.data.local.dao.InsumoDao
import br.com.zenleno.app.data.local.dao.ProdutoDao
import br.com.zenleno.app.data.local.dao.ProdutoInsumoDao
import br.com.zenleno.app.data.local.dao.RelatorioDao
import br.com.zenleno.app.data.local.dao.ResgateFidelidadeDao
import br.com.zenleno.app.data.local.dao.VendaDao
import br.com.zenleno.app.data.local.dao.VendaItemDao
import br.com.zenleno.app.data.local.entity.ClienteEntity
import br.com.zenleno.app.data.local.entity.DespesaEntity
import br.com.zenleno.app.data.local.entity.InsumoEntity
import br.com.zenleno.app.data.local.entity.ProdutoEntity
import br.com.zenleno.app.data.local.entity.ProdutoInsumoEntity
import br.com.zenleno.app.data.local.entity.ResgateFidelidadeEntity
import br.com.zenleno.app.data.local.entity.VendaEntity
import br.com.zenleno.app.data.local.entity.VendaItemEntity

/**
 * Banco principal do Mini-ERP.
 *
 * Centraliza o nome do arquivo, a evolução de schema e a exposição dos DAOs.
 */
@Database(
    entities = [
        ClienteEntity::class,
        ProdutoEntity::class,
        VendaEntity::class,
        VendaItemEntity::class,
        ResgateFidelidadeEntity::class,
        InsumoEntity::class,
        ProdutoInsumoEntity::class,
        DespesaEntity::class
    ],
    version = 9,
    exportSchema = false
)
/**
 * Registers Converters for every entity and DAO of this database.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates the bodies of these accessors, so each returns a DAO bound to this database
     * instance.
     */
    abstract fun clienteDao(): ClienteDao
    abstract fun produtoDao(): ProdutoDao
    abstract fun vendaDao(): VendaDao
    abstract fun vendaItemDao(): VendaItemDao
    abstract fun resgateFidelidadeDao(): ResgateFidelidadeDao
    abstract fun insumoDao(): InsumoDao
    abstract fun produtoInsumoDao(): ProdutoInsumoDao
    abstract fun despesaDao(): DespesaDao
    abstract fun relatorioDao(): RelatorioDao

    /**
     * Keeps the file name and migrations reachable without a database instance, as the builder
     * needs them before one exists.
     */
    companion object {
        /**
         * Changing this name makes Room open a new, empty file instead of the existing one.
         */
        const val DATABASE_NAME = "zenleno.db"

        /** v1 -> v2: adiciona a forma de pagamento da venda. */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // SQLite needs a default to add a NOT NULL column to a table that has rows, so every
            // sale from before v2 reads 'Dinheiro'.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE vendas ADD COLUMN formaPagamento TEXT NOT NULL DEFAULT 'Dinheiro'"
                )
            }
        }

        /** v2 -> v3: adiciona o estoque real do produto. */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            // Products created before v3 start with estoque 0.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE produtos ADD COLUMN estoque INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

        /** v3 -> v4: adiciona custo do produto e custo unitário registrado no item da venda. */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            // Both columns default to 0, so items sold before v4 show zero unit cost rather than
            // their product's cost at the time.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE produtos ADD COLUMN custo REAL NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE venda_itens ADD COLUMN custoUnitario REAL NOT NULL DEFAULT 0")
            }
        }

        /** v4 -> v5: insumos + ficha técnica (produto_insumos). */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS keeps the step from failing on a file that already has the table,
                // but the column names, types, order and NOT NULL flags must still match the
                // entity, or Room's validation after migrate rejects the schema.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `insumos` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `uuid` TEXT NOT NULL,
                        `nome` TEXT NOT NULL,
                        `unidadeMedida` TEXT NOT NULL,
                        `custoUnitario` REAL NOT NULL,
                        `estoque` REAL NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `updatedAt` INTEGER NOT NULL,
                        `deletedAt` INTEGER,
                        `syncStatus` TEXT NOT NULL,
                        `lastSyncedAt` INTEGER,
                        `deviceId` TEXT NOT NULL
                    )
                    """.trimIndent()
                )
                // With a unique uuid, a plain insert of a repeated uuid fails, and a REPLACE
                // insert deletes the existing row first.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_insumos_uuid` ON `insumos` (`uuid`)")
                // Creates the table linking products to inputs, where one product can have many
                // inputs and one input can serve many products.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `produto_insumos` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `uuid` TEXT NOT NULL,
                        `produtoUuid` TEXT NOT NULL,
                        `insumoUuid` TEXT NOT NULL,
                        `quantidade` REAL NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `updatedAt` INTEGER NOT NULL,
                        `deletedAt` INTEGER,
                        `syncStatus` TEXT NOT NULL,
                        `lastSyncedAt` INTEGER,
                        `deviceId` TEXT NOT NULL
                    )
                    """.trimIndent()
                )
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_produto_insumos_uuid` ON `produto_insumos` (`uuid`)")
                // These two indexes are not unique, and no FOREIGN KEY is declared, so nothing
                // checks that produtoUuid or insumoUuid points at an existing row.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_produto_insumos_produtoUuid` ON `produto_insumos` (`produtoUuid`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_produto_insumos_insumoUuid` ON `produto_insumos` (`insumoUuid`)")
            }
        }

        /** v5 -> v6: tabela `despesas` (despesas operacionais). */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Follows the same sync columns as the other tables (deletedAt, syncStatus,
                // lastSyncedAt, deviceId), which the DAOs' pending and soft-delete queries rely
                // on.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `despesas` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `uuid` TEXT NOT NULL,
                        `descricao` TEXT NOT NULL,
                        `categoria` TEXT NOT NULL,
                        `valor` REAL NOT NULL,
                        `data` INTEGER NOT NULL,
                        `observacao` TEXT,
                        `createdAt` INTEGER NOT NULL,
                        `updatedAt` INTEGER NOT NULL,
                        `deletedAt` INTEGER,
                        `syncStatus` TEXT NOT NULL,
                        `lastSyncedAt` INTEGER,
                        `deviceId` TEXT NOT NULL
                    )
                    """.trimIndent()
                )
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_despesas_uuid` ON `despesas` (`uuid`)")
                // The data index serves queries that filter or order expenses by date.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_despesas_data` ON `despesas` (`data`)")
            }
        }

        /** v6 -> v7: tabela `resgates_fidelidade` (redenção manual de fidelidade). */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Redemptions store points as INTEGER, which is what lets the DAO's SUM return a
                // whole number.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `resgates_fidelidade` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `uuid` TEXT NOT NULL,
                        `clienteUuid` TEXT NOT NULL,
                        `pontos` INTEGER NOT NULL,
                        `descricao` TEXT NOT NULL,
                        `data` INTEGER NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `updatedAt` INTEGER NOT NULL,
                        `deletedAt` INTEGER,
                        `syncStatus` TEXT NOT NULL,
                        `lastSyncedAt` INTEGER,
                        `deviceId` TEXT NOT NULL
                    )
                    """.trimIndent()
                )
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resgates_fidelidade_uuid` ON `resgates_fidelidade` (`uuid`)")
                // The clienteUuid index serves ResgateFidelidadeDao's per-client list and point
                // total, both of which filter on that column.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_resgates_fidelidade_clienteUuid` ON `resgates_fidelidade` (`clienteUuid`)")
            }
        }
        /** v7 -> v8: embalagens compradas por insumo para custo por unidade. */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            // The two ALTERs must run before the UPDATE, since the UPDATE writes the columns they
            // add.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE insumos ADD COLUMN quantidadeCompra REAL NOT NULL DEFAULT 0"
                )
                db.execSQL(
                    "ALTER TABLE insumos ADD COLUMN valorCompra REAL NOT NULL DEFAULT 0"
                )
                // With no WHERE, this touches every input, soft-deleted ones included, and
                // replaces the ALTER defaults of 0 with values that reproduce the old unit cost:
                // custoUnitario 4.5 becomes quantidadeCompra 1 and valorCompra 4.5.
                db.execSQL(
                    "UPDATE insumos SET quantidadeCompra = 1, valorCompra = custoUnitario"
                )
            }
        }

        /** v8 -> v9: classificação do item de compra e dados de rendimento no produto. */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Every input that exists before v9 is classified as 'Outros'.
                db.execSQL(
                    "ALTER TABLE insumos ADD COLUMN categoria TEXT NOT NULL DEFAULT 'Outros'"
                )
                // rendimento defaults to 1 and outrosCustos to 0, so an existing product gets a
                // yield of one and no extra cost rather than a zero yield.
                db.execSQL(
                    "ALTER TABLE produtos ADD COLUMN rendimento REAL NOT NULL DEFAULT 1"
                )
                db.execSQL(
                    "ALTER TABLE produtos ADD COLUMN outrosCustos REAL NOT NULL DEFAULT 0"
                )
            }
        }
    }
}
