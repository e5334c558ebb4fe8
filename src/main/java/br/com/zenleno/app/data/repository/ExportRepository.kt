package br.com.zenleno.app.data.repository

import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.sqlite.db.SimpleSQLiteQuery
import br.com.zenleno.app.data.local.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Exporta as tabelas do banco local em CSV (cabeçalho com os nomes das colunas) para a pasta
 * `exports` do cache, a pasta que o FileProvider do app compartilha. O backup completo junta o
 * CSV de cada tabela num único ZIP.
 */
class ExportRepository(
    private val context: Context,
    private val database: AppDatabase,
) {

    suspend fun exportarClientesCsv(): File = exportarTabelaCsv("clientes")

    suspend fun exportarProdutosCsv(): File = exportarTabelaCsv("produtos")

    suspend fun exportarVendasCsv(): File = exportarTabelaCsv("vendas")

    suspend fun exportarBackupCompletoZip(): File = withContext(Dispatchers.IO) {
        val arquivo = File(pastaExports(), "zenleno_backup.zip")
        ZipOutputStream(arquivo.outputStream()).use { zip ->
            TABELAS.forEach { tabela ->
                zip.putNextEntry(ZipEntry("$tabela.csv"))
                zip.write(csvDaTabela(tabela).toByteArray(Charsets.UTF_8))
                zip.closeEntry()
            }
        }
        arquivo
    }

    /** URI `content://` do arquivo exportado, para compartilhar com outro app. */
    fun uriFor(file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

    private suspend fun exportarTabelaCsv(tabela: String): File = withContext(Dispatchers.IO) {
        val arquivo = File(pastaExports(), "$tabela.csv")
        arquivo.writeText(csvDaTabela(tabela), Charsets.UTF_8)
        arquivo
    }

    private fun pastaExports(): File = File(context.cacheDir, "exports").apply { mkdirs() }

    private fun csvDaTabela(tabela: String): String =
        database.query(SimpleSQLiteQuery("SELECT * FROM $tabela")).use { cursor ->
            buildString {
                appendLine(cursor.columnNames.joinToString(",") { campoCsv(it) })
                while (cursor.moveToNext()) {
                    appendLine(
                        (0 until cursor.columnCount).joinToString(",") { i ->
                            if (cursor.getType(i) == Cursor.FIELD_TYPE_NULL) "" else campoCsv(cursor.getString(i))
                        }
                    )
                }
            }
        }

    /** Aspas em volta do campo quando ele tem vírgula, aspas ou quebra de linha (RFC 4180). */
    private fun campoCsv(valor: String): String =
        if (valor.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) {
            "\"" + valor.replace("\"", "\"\"") + "\""
        } else {
            valor
        }

    private companion object {
        /** Tabelas do [AppDatabase], na ordem em que entram no backup. */
        val TABELAS = listOf(
            "clientes",
            "produtos",
            "vendas",
            "venda_itens",
            "resgates_fidelidade",
            "insumos",
            "produto_insumos",
            "despesas",
        )
    }
}
