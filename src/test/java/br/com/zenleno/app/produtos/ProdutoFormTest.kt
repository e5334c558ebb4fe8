/*
 * Drives the new-product form from the products list and checks what the repository holds
 * afterwards. One test creates a product with a name, a category, a price, stock and a gallery
 * photo, then edits it. Another walks the validation messages in order: name, category, price. A
 * third raises the subscription on `server` to a plan with a 25-product limit and fills it up,
 * then expects the 26th to be refused. The counts asserted (8, 9, 25) all start from the eight
 * seeded products that `prepare` waits for.
 */
package br.com.zenleno.app.produtos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.domain.model.Produto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import br.com.zenleno.app.AppTest.Companion.TELA_DE_DIALOGOS
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Instant

/** The product form creates and edits a product; validation errors; the plan's product limit. */
@Config(qualifiers = TELA_DE_DIALOGOS)
class ProdutoFormTest : AppTest() {

    override suspend fun prepare() {
        entrarComLoja()
        // Waits for the eight seeded products; every count asserted below builds on that baseline.
        container.produtoRepository.listAll().first { it.size >= 8 }
    }

    /**
     * Takes the first emission of the product flow as a snapshot of what is stored right now.
     */
    private fun produtos(): List<Produto> = runBlocking { container.produtoRepository.listAll().first() }

    private fun campo(texto: String) = compose.onNode(hasSetTextAction() and hasText(texto, substring = true))

    private fun abrirNovoProduto() {
        esperar("Vendido hoje")
        compose.onNode(hasText("Produtos") and hasClickAction() and !hasContentDescription("Produtos")).performClick()
        esperar("Brigadeiro")
        // The button closes the lazy grid, after the search field, the chips and every product.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(produtos().size + 2)
        clicar("Novo produto")
        esperar("Preencha as informações do produto")
    }

    /** Back to the list: a form left with a focused field keeps the next test in this JVM from ever getting idle. */
    private fun sairDoFormulario() {
        clicar("Cancelar")
        esperar("Desativar")
    }

    private fun escolherCategoria(categoria: String) {
        clicar("Selecione uma categoria")
        clicar(categoria)
    }

    @Test
    fun criaComFotoEEstoqueEDepoisEdita() {
        abrirNovoProduto()
        // The surrounding spaces are stripped on save, since `single` below matches the exact name
        // "Bolo de pote".
        campo("Ex: Bolo de Chocolate").performTextInput("  Bolo de pote ")
        escolherCategoria("Doces")
        // The comma decimal "12,50" is read as 12.5.
        campo("0,00").performTextInput("12,50")
        // The stock field starts at 0.
        compose.onNode(hasSetTextAction() and hasText("0")).performTextReplacement("7")
        // The gallery picker: its result is a content URI whose image is copied into the app's storage.
        clicar("Escolher da galeria")
        val imagem = byteArrayOf(1, 2, 3, 4, 5)
        val uri = Uri.parse("content://galeria.teste/bolo.jpg")
        // Reading this URI through the app's content resolver yields exactly these five bytes.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(imagem))
        compose.runOnUiThread {
            // The picker's request is taken from the activity's started-for-result queue, checked
            // to be a GET_CONTENT intent, and answered with RESULT_OK carrying the URI. This must
            // run on the UI thread.
            val pedido = shadowOf(compose.activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pedido.intent.action)
            shadowOf(compose.activity).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        compose.waitForIdle()
        clicar("Salvar")
        esperar("Buscar produto")
        esperar("Bolo de pote")

        val criado = produtos().single { it.nome == "Bolo de pote" }
        assertEquals("Doces", criado.categoria)
        assertEquals(12.5, criado.preco, 0.0)
        assertEquals(7, criado.estoque)
        assertTrue(criado.ativo)
        // The stored photo path points at a file with the picked bytes, so the image was copied
        // and is not just a reference to the URI.
        assertArrayEquals(imagem, File(criado.fotoPath!!).readBytes())

        // Edit: open it from its card, change price and stock; the photo stays.
        compose.onNode(hasSetTextAction()).performTextInput("Bolo de pote")
        compose.onNodeWithContentDescription("Editar produto").performClick()
        esperar("Editar produto")
        // The edit form shows the stored 12.5 as "12,5", with no trailing zero.
        compose.onNode(hasSetTextAction() and hasText("12,5")).performTextReplacement("14")
        compose.onNode(hasSetTextAction() and hasText("7")).performTextReplacement("3")
        clicar("Salvar")
        esperar("Desativar")
        val editado = produtos().single { it.uuid == criado.uuid }
        assertEquals(14.0, editado.preco, 0.0)
        assertEquals(3, editado.estoque)
        assertEquals("Doces", editado.categoria)
        assertEquals(criado.fotoPath, editado.fotoPath)
        // Eight seeded plus the one created; editing replaced the row and did not add one.
        assertEquals(9, produtos().size)
    }

    @Test
    fun recusaSemNomeSemCategoriaESemPreco() {
        abrirNovoProduto()
        clicar("Salvar")
        esperar("O nome do produto é obrigatório.")
        // A name of only spaces is treated like no name.
        campo("Ex: Bolo de Chocolate").performTextInput("   ")
        clicar("Salvar")
        esperar("O nome do produto é obrigatório.")
        // The name field now holds the three spaces typed above, which is how it is found.
        compose.onNode(hasSetTextAction() and hasText("   ")).performTextReplacement("Pudim")
        clicar("Salvar")
        esperar("Selecione uma categoria.")
        // Once a name is given, its error is no longer shown.
        assertEquals(0, compose.onAllNodes(hasText("O nome do produto é obrigatório.")).fetchSemanticsNodes().size)
        escolherCategoria("Doces")
        clicar("Salvar")
        esperar("Informe o preço do produto.")
        // A zero price is refused as well.
        campo("0,00").performTextInput("0")
        clicar("Salvar")
        esperar("Informe o preço do produto.")
        // The form is still open after the refusal.
        esperar("Novo produto")
        // No failed save left a row behind.
        assertEquals(8, produtos().size)
        sairDoFormulario()
    }

    @Test
    fun recusaAlemDoLimiteDoPlano() {
        // A paid Semente plan (25 products), set on the backend and read back.
        val assinatura = server.rows("assinaturas").single()
        server.putRow("assinaturas", JsonObject(mapOf("id" to assinatura["id"]!!, "status" to JsonPrimitive("ativa"),
            "plano" to JsonPrimitive("SEMENTE"), "current_period_end" to JsonPrimitive(Instant.now().plusSeconds(30 * 86_400L).toString()))))
        runBlocking {
            // `getOrThrow` fails the test if the app cannot pull the new plan.
            container.assinaturaRepository.atualizarDoServidor().getOrThrow()
            // 8 seeded + 17 = 25, the last one still within the limit.
            repeat(17) { i -> assertTrue(container.produtoRepository.criar("Produto $i", "Outros", 5.0, null, null).isSuccess) }
        }
        abrirNovoProduto()
        campo("Ex: Bolo de Chocolate").performTextInput("Bolo 26")
        escolherCategoria("Doces")
        campo("0,00").performTextInput("10")
        clicar("Salvar")
        // The refusal comes from the plan limit, since name, category and price are all valid
        // here.
        esperar("Você atingiu o limite de produtos do seu plano")
        // Still 25: the refused product was not stored.
        assertEquals(25, produtos().size)
        sairDoFormulario()
    }
}
