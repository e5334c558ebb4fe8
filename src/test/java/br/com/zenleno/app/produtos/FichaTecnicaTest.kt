/*
 * Exercises the recipe section of the product form through the UI. `prepare` signs in, waits for
 * the seeded catalogue, and creates two insumos with known unit costs plus a product priced R$
 * 12,00. The test then opens that product, adds both insumos, sets the yield and other costs, and
 * checks each "Resumo" row after every step. It removes one item, saves, and reads the product and
 * its recipe items back from the repositories by the uuid kept in `bolo`.
 */
package br.com.zenleno.app.produtos

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.domain.model.Produto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import br.com.zenleno.app.AppTest.Companion.TELA_DE_DIALOGOS
import org.junit.Test
import org.robolectric.annotation.Config

/** The recipe on the product form, its items and the cost per unit from their costs, yield and other costs. */
@Config(qualifiers = TELA_DE_DIALOGOS)
class FichaTecnicaTest : AppTest() {
    /**
     * Kept from `prepare` so the saved cost, yield, other costs and recipe items can be read back
     * by uuid once the UI has saved.
     */
    private lateinit var bolo: Produto

    override suspend fun prepare() {
        entrarComLoja()
        // Suspends until the product flow lists at least eight products, so the seeded catalogue
        // is in place before the test product is added.
        container.produtoRepository.listAll().first { it.size >= 8 }
        // Chocolate: 500 g for R$ 20,00 → R$ 0,04/g. Leite condensado: 4 un for R$ 30,00 → R$ 7,50/un.
        container.insumoRepository.criar("Chocolate em pó", "g", 500.0, 20.0, 500.0).getOrThrow()
        container.insumoRepository.criar("Leite condensado", "un", 4.0, 30.0, 4.0).getOrThrow()
        // The price of 12.0 is the base of the margin and profit rows checked later: 7/12 and
        // 10,75/12.
        bolo = container.produtoRepository.criar("Bolo de pote", "Doces", 12.0, null, null).getOrThrow()
    }

    /**
     * Matches the editable field whose text contains `texto`, such as a placeholder or its current
     * value. `onNode` fails once an action is performed if more than one field matches.
     */
    private fun campo(texto: String) = compose.onNode(hasSetTextAction() and hasText(texto, substring = true))

    /** Waits for the "Resumo de custos" row [descricao] to show [valor]. */
    private fun resumo(descricao: String, valor: String) = aguardar {
        // `onAllNodes` with `isNotEmpty` keeps polling without failing while the row still shows
        // an older value or matches nothing.
        compose.onAllNodes(hasContentDescription(descricao) and hasText(valor, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Opens the add dialog, types the quantity into the field labelled with the unit ("Em g" or
     * "Em un") and confirms. `waitForIdle` lets the dialog close and the list recompose before the
     * caller checks it.
     */
    private fun adicionar(quantidade: String, unidade: String) {
        clicar("Adicionar insumo")
        esperar("Adicionar insumo à receita")
        campo("Em $unidade").performTextInput(quantidade)
        // `hasText` matches whole text by default, so this hits the confirm button and not
        // "Adicionar insumo".
        compose.onNode(hasText("Adicionar") and hasClickAction()).performClick()
        compose.waitForIdle()
    }

    @Test
    fun montaAFichaECalculaOCustoPorUnidade() {
        esperar("Vendido hoje")
        // Several nodes read "Produtos"; excluding the one with that content description leaves a
        // single clickable node to tap.
        compose.onNode(hasText("Produtos") and hasClickAction() and !hasContentDescription("Produtos")).performClick()
        esperar("Buscar produto")
        // The search field is the only editable node on the list, and the search leaves a single
        // "Editar produto" button.
        compose.onNode(hasSetTextAction()).performTextInput("Bolo de pote")
        compose.onNodeWithContentDescription("Editar produto").performClick()
        esperar("Nenhum insumo adicionado")

        // The first insumo not yet in the recipe is offered: Chocolate, then Leite condensado.
        adicionar("50", "g")
        esperar("50 g • R$")
        // 50 g × R$ 0,04 = R$ 2,00 for the chocolate line.
        esperar("2,00")
        adicionar("2", "un")
        esperar("2 un • R$")
        // 2 un × R$ 7,50 = R$ 15,00 for the condensed milk line.
        esperar("15,00")
        // 50 × 0,04 + 2 × 7,50 = 17,00 for a yield of 1.
        resumo("Resumo de custo do produto", "17,00")

        // Yield 4 and R$ 3,00 of other costs: (17 + 3) / 4 = 5,00; price 12 → margin 7/12 = 58%.
        compose.onNode(hasSetTextAction() and hasText("1")).performTextReplacement("4")
        campo("0,00").performTextInput("3")
        resumo("Resumo de custo do produto", "5,00")
        resumo("Margem aplicada", "58%")
        // Profit per unit is 12,00 − 5,00 = 7,00; 48,00 matches the yield of 4 times the price of
        // 12,00.
        resumo("Resumo de lucro e ticket sugerido", "7,00")
        resumo("Resumo de lucro e ticket sugerido", "48,00")

        // Removing Leite condensado (second by name): (2 + 3) / 4 = 1,25.
        compose.onAllNodesWithContentDescription("Remover insumo da receita")[1].performClick()
        resumo("Resumo de custo do produto", "1,25")
        // (12 − 1,25) / 12 = 89,58%, shown as 89%, and 7/12 = 58,33% shown as 58%, so the
        // percentage is cut down rather than rounded.
        resumo("Margem aplicada", "89%")

        clicar("Salvar")
        // Saving returns to the products list, whose "Novo produto" button shows it is back.
        esperar("Novo produto")
        val salvo = runBlocking { container.produtoRepository.findByUuid(bolo.uuid)!! }
        // The persisted cost is per unit, (2 + 3) / 4, and not the batch total of 5,00.
        assertEquals(1.25, salvo.custo, 1e-9)
        assertEquals(4.0, salvo.rendimento, 0.0)
        assertEquals(3.0, salvo.outrosCustos, 0.0)
        val itens = runBlocking { container.fichaTecnicaRepository.itensDoProduto(bolo.uuid) }
        // Only the chocolate line is left in the recipe, with its quantity of 50.
        assertEquals(listOf("Chocolate em pó" to 50.0), itens.map { it.insumoNome to it.quantidade })
    }
}
