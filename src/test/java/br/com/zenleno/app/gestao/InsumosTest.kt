/*
 * Tests the ingredients screen: creating an ingredient with a unit and a category, registering a
 * new purchase, editing, and the form's refusals. Each step is done through the UI and then read
 * back from the repository to check stock, unit cost and purchase figures. Fields are found by
 * placeholder, label or current text, so the lookup for a field changes once its content is
 * cleared or filled. escolher drives the dropdowns by clicking the text the field currently shows.
 */
package br.com.zenleno.app.gestao

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.domain.model.Insumo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import br.com.zenleno.app.AppTest.Companion.TELA_DE_DIALOGOS
import org.junit.Test
import org.robolectric.annotation.Config

/** Ingredients (insumos), reached from the Mais tab. */
@Config(qualifiers = TELA_DE_DIALOGOS)
class InsumosTest : GestaoBase() {
    /** Opens the dropdown field now showing [campoMostrando] and picks [opcao]. */
    private fun escolher(campoMostrando: String, opcao: String) {
        // Takes the first node with exactly that text, then waits until the option exists as exact
        // text before clicking the clickable node that carries it.
        compose.onAllNodes(hasText(campoMostrando, substring = false), useUnmergedTree = true).onFirst().performClick()
        aguardar { existe(opcao, exato = true) }
        botao(opcao).performClick()
        compose.waitForIdle()
    }
    private fun insumos(): List<Insumo> = runBlocking { container.insumoRepository.listAll().first() }

    private fun abrirInsumos() {
        abrirPeloMais("Insumos")
        esperar("Buscar insumo")
    }

    @Test
    fun cadastraComUnidadeECategoriaRegistraCompraEEdita() {
        abrirInsumos()
        esperar("Nenhum insumo cadastrado")
        clicar("Novo insumo")
        esperar("Nome do insumo *")
        campo("Ex.: Chocolate em pó").performTextInput("Leite condensado")
        escolher("Selecionar", "kg")
        escolher("Selecionar (ou digite abaixo)", "Ingredientes")
        campo("Ex.: 250").performTextInput("2")
        campo("0,00").performTextInput("25,00")
        // 25,00 over 2 kg gives 12.5 per kg, shown before saving.
        esperar("Custo calculado: ${formatCurrencyBRL(12.5)} por kg")
        botao("Cadastrar").performClick()

        esperar("2 kg")
        val criado = insumos().single()
        assertEquals("Leite condensado", criado.nome)
        assertEquals("kg", criado.unidadeMedida)
        assertEquals("Ingredientes", criado.categoria)
        assertEquals(2.0, criado.quantidadeCompra, 0.0)
        assertEquals(25.0, criado.valorCompra, 0.0)
        assertEquals(12.5, criado.custoUnitario, 1e-9)
        // The first purchase quantity also becomes the starting stock.
        assertEquals(2.0, criado.estoque, 0.0)

        // A new purchase adds to the stock and sets the unit cost from its own quantity and value.
        clicar("Leite condensado")
        esperar("2 kg por ${formatCurrencyBRL(25.0)}")
        clicar("Registrar nova compra")
        esperar("Registrar compra de insumo")
        campo("Ex.: 250").performTextInput("3")
        campo("0,00").performTextInput("45,00")
        // The new cost is 45 / 3 = 15.0, taken from this purchase alone rather than averaged with
        // the earlier 12.5.
        esperar("Novo custo por unidade: ${formatCurrencyBRL(15.0)} / kg")
        botao("Confirmar").performClick()
        esperar("3 kg por ${formatCurrencyBRL(45.0)}")
        esperar("Custo por unidade: ${formatCurrencyBRL(15.0)} / kg")
        insumos().single().let {
            // The stock grows 2 + 3 = 5, while the purchase quantity and value are replaced by 3
            // and 45.
            assertEquals(5.0, it.estoque, 1e-9)
            assertEquals(15.0, it.custoUnitario, 1e-9)
            assertEquals(3.0, it.quantidadeCompra, 0.0)
            assertEquals(45.0, it.valorCompra, 0.0)
        }

        // Editing changes name, category and stock; the purchase figures stay.
        campo("Leite condensado").performTextClearance()
        campo("Ex.: Chocolate em pó").performTextInput("Leite condensado integral")
        escolher("Ingredientes", "Embalagens")
        // The stock field shows 5,0. Once cleared, it is found by its label Quantidade disponível.
        campo("5,0").performTextClearance()
        campo("Quantidade disponível").performTextInput("4")
        botao("Salvar").performClick()

        esperar("4 kg")
        no("Leite condensado integral")
        insumos().single().let {
            // The same uuid shows the edit updated the row rather than creating another.
            assertEquals(criado.uuid, it.uuid)
            assertEquals("Leite condensado integral", it.nome)
            assertEquals("Embalagens", it.categoria)
            assertEquals("kg", it.unidadeMedida)
            assertEquals(4.0, it.estoque, 0.0)
            assertEquals(15.0, it.custoUnitario, 1e-9)
            assertEquals(45.0, it.valorCompra, 0.0)
        }
    }

    @Test
    fun formRecusaSemNomeOuUnidadeECompraSemQuantidade() {
        // Created through the repository with stock 5.0 and a unit cost of 30 over 5, both checked
        // at the end.
        runBlocking { container.insumoRepository.criar("Farinha de trigo", "kg", 5.0, 30.0, 5.0, "Ingredientes").getOrThrow() }
        abrirInsumos()
        clicar("Novo insumo")
        esperar("Nome do insumo *")
        botao("Cadastrar").performClick()
        esperar("O nome do insumo é obrigatório.")
        campo("Ex.: Chocolate em pó").performTextInput("Ovos")
        botao("Cadastrar").performClick()
        esperar("Selecione uma unidade.")
        // Neither refused attempt saved anything.
        assertEquals(listOf("Farinha de trigo"), insumos().map { it.nome })

        // With no purchase typed, the cost is zero (no division by zero) and the category falls back to Outros.
        escolher("Selecionar", "un")
        botao("Cadastrar").performClick()
        // 0 un: with no purchase quantity typed, the stock starts at zero.
        esperar("0 un")
        val ovos = insumos().single { it.nome == "Ovos" }
        assertEquals(0.0, ovos.custoUnitario, 0.0)
        assertEquals(0.0, ovos.estoque, 0.0)
        assertEquals("Outros", ovos.categoria)

        // A purchase with no quantity is refused and leaves stock and cost as they were.
        clicar("Farinha de trigo")
        clicar("Registrar nova compra")
        esperar("Registrar compra de insumo")
        campo("Ex.: 250").performTextInput("0")
        campo("0,00").performTextInput("10,00")
        botao("Confirmar").performClick()
        esperar("Informe uma quantidade válida (maior que zero).")
        no("Registrar compra de insumo")
        insumos().single { it.nome == "Farinha de trigo" }.let {
            assertEquals(5.0, it.estoque, 0.0)
            // Still 5.0 and 6.0 = 30.0 / 5.0, as created.
            assertEquals(6.0, it.custoUnitario, 1e-9)
        }
    }
}
