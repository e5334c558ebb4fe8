/*
 * Checks the products list against the seeded catalogue: name search, the "Doces" category chip,
 * an empty search result, and deactivating then reactivating one product from its card. UI state
 * is compared with the repository through `produto`. `some` waits for a text to disappear, as
 * filters and searches recompose the list.
 */
package br.com.zenleno.app.produtos

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import br.com.zenleno.app.AppTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The products list with the seeded catalogue, search, category filter and activate/deactivate. */
class ProdutosTest : AppTest() {

    override suspend fun prepare() {
        entrarComLoja()
        container.produtoRepository.listAll().first { it.size >= 8 }
    }

    private fun some(texto: String) {
        // Waits up to 5 s until no node has exactly this text; `waitUntil` throws on timeout,
        // failing the test.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText(texto)).fetchSemanticsNodes().isEmpty() }
    }

    /**
     * Throws unless exactly one stored product has this name.
     */
    private fun produto(nome: String) = runBlocking { container.produtoRepository.listAll().first().single { it.nome == nome } }

    @Test
    fun catalogoBuscaFiltroEAtivacao() {
        esperar("Vendido hoje")
        compose.onNode(hasText("Produtos") and hasClickAction() and !hasContentDescription("Produtos")).performClick()
        // The seeded catalogue, in name order.
        esperar("Beijinho")
        esperar("Brigadeiro")
        esperar("Coxinha")
        esperar("3,00")

        // Search narrows by name, ignoring case.
        val busca = compose.onNode(hasSetTextAction())
        busca.performTextInput("BRIG")
        some("Coxinha")
        some("Beijinho")
        no("Brigadeiro")
        busca.performTextClearance()
        esperar("Coxinha")

        // Category filter: Doces holds only Beijinho and Brigadeiro.
        clicar("Doces")
        some("Coxinha")
        some("Empada")
        esperar("Beijinho")
        esperar("Brigadeiro")
        clicar("Todos")
        esperar("Coxinha")

        // A search with nothing found says so.
        busca.performTextInput("Pizza")
        esperar("Nenhum produto encontrado")
        busca.performTextClearance()

        // Deactivate Brigadeiro from its card, then reactivate it.
        busca.performTextInput("Brigadeiro")
        // Waiting for Beijinho to go leaves only Brigadeiro's card, so its "Desativar" is the
        // single one to click.
        some("Beijinho")
        clicar("Desativar")
        esperar("Inativo")
        assertFalse(produto("Brigadeiro").ativo)
        // Only the product clicked changes state.
        assertTrue(produto("Beijinho").ativo)
        clicar("Ativar")
        esperar("Desativar")
        assertTrue(produto("Brigadeiro").ativo)
        // The search field still holds focus; dropping it and waiting for idle leaves the activity
        // settled once the test ends.
        compose.runOnUiThread { compose.activity.currentFocus?.clearFocus() }
        compose.waitForIdle()
    }
}
