/*
 * Exercises CSV export from the settings screen with known data. prepare creates a customer whose
 * name holds a comma, and one sale of four Brigadeiro at 3.0. exportar opens Configurações when
 * needed and taps one export row by index. It then checks that a chooser wraps an ACTION_SEND with
 * a read-permission grant and a content URI under the app's fileprovider authority. ler reads that
 * URI through the content resolver, and the tests inspect the Clientes and Vendas CSVs and the
 * Tudo zip.
 */
package br.com.zenleno.app.configuracoes

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.Venda
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.zip.ZipInputStream

/** CSV export from Configurações, shared through the app's FileProvider. */
// Tall enough to lay out the whole settings list, so nothing needs scrolling.
@Config(qualifiers = "w411dp-h2800dp")
class ExportTest : AppTest() {
    private lateinit var venda: Venda

    override suspend fun prepare() {
        entrarComLoja()
        val brigadeiro = container.produtoRepository.listAll().first { it.size >= 8 }.first { it.nome == "Brigadeiro" }
        val cliente = container.clienteRepository.criar("Silva, Maria", "11987654321").getOrThrow()
        // The unit price is fixed at 3.0 here, so the sale totals 4 × 3.0 = 12.0, the valorTotal
        // checked in vendasEBackupCompleto.
        venda = container.vendaRepository.finalizarVenda(
            cliente.uuid, listOf(CarrinhoItem(brigadeiro.uuid, brigadeiro.nome, 3.0, 4, null)),
        ).getOrThrow()
    }

    /** Taps the export button of the given row (Produtos, Clientes, Vendas, Tudo) and returns the shared URI. */
    private fun exportar(indice: Int): Uri {
        // Navigates to Configurações only when no export button is on screen, so a second export
        // in the same test reuses the open screen.
        if (compose.onAllNodesWithContentDescription("Exportar").fetchSemanticsNodes().isEmpty()) {
            esperar("Vendido hoje")
            no("Configurações").performClick()
            esperar("Exportar dados (CSV)")
        }
        compose.onAllNodesWithContentDescription("Exportar")[indice].performClick()
        val app = shadowOf(app)
        // peek leaves the recorded start in place for the wait. nextStartedActivity then consumes
        // it, so a later export sees only its own chooser.
        aguardar { app.peekNextStartedActivity() != null }
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val envio = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, envio.action)
        assertTrue(envio.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        @Suppress("DEPRECATION")
        val uri = envio.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("br.com.zenleno.app.fileprovider", uri.authority)
        return uri
    }

    private fun ler(uri: Uri): ByteArray = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    @Test
    fun clientesEmCsvCompartilhado() {
        // Empty lines are dropped so a trailing newline is not counted as a row: the header plus
        // Maria gives 2.
        val linhas = String(ler(exportar(1))).lines().filter { it.isNotEmpty() }
        val cabecalho = linhas[0].split(",")
        assertEquals(2, linhas.size)
        // The name holds a comma, so it is quoted.
        assertTrue(linhas[1].contains(",\"Silva, Maria\",11987654321,"))
        assertEquals(listOf("id", "uuid", "nome", "celular"), cabecalho.take(4))
    }

    @Test
    fun vendasEBackupCompleto() {
        val vendas = String(ler(exportar(2))).lines().filter { it.isNotEmpty() }
        assertEquals(2, vendas.size)
        val colunas = vendas[0].split(",")
        val valores = vendas[1].split(",")
        // Columns are located by their header name, not by a fixed position.
        assertEquals(venda.uuid, valores[colunas.indexOf("uuid")])
        assertEquals(12.0, valores[colunas.indexOf("valorTotal")].toDouble(), 0.001)

        val arquivos = mutableMapOf<String, String>()
        // generateSequence stops when nextEntry returns null. readBytes reads only the current
        // entry, so each file name maps to its own text.
        ZipInputStream(ler(exportar(3)).inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { arquivos[it.name] = String(zip.readBytes()) }
        }
        assertEquals(
            setOf("clientes", "produtos", "vendas", "venda_itens", "resgates_fidelidade", "insumos", "produto_insumos", "despesas")
                .map { "$it.csv" }.toSet(),
            arquivos.keys,
        )
        assertTrue(arquivos.getValue("clientes.csv").contains("\"Silva, Maria\""))
        assertTrue(arquivos.getValue("venda_itens.csv").contains(venda.uuid))
        // 9 non-empty lines means a header plus eight product rows.
        assertEquals(9, arquivos.getValue("produtos.csv").lines().count { it.isNotEmpty() })
    }
}
