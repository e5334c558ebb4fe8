/*
 * Tests the customers tab and the customer form. `prepare` creates two customers, one with a PIX
 * sale and one with no purchases, so the list can show each one's total, purchase count and last
 * date, and the filter chip counts. The first test checks the list, adds a customer, then searches
 * by name and by phone digits and uses the filters. The second covers the form's refusals,
 * including a phone that already belongs to someone, then edits an existing customer. `campo`
 * picks editable fields by position, so each step depends on the screen's field order.
 */
package br.com.zenleno.app.vendas

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.core.util.formatDateBR
import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.FormaPagamento
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The customers list with its purchase summary, search and filters; the customer form. */
class ClientesTest : AppTest() {

    /** João has bought once (4 Brigadeiros + 1 Coxinha = R$ 17,00); Ana has never bought. */
    override suspend fun prepare() {
        entrarComLoja()
        val produtos = container.produtoRepository.listAll().first { it.size >= 8 }
        val brigadeiro = produtos.first { it.nome == "Brigadeiro" }
        val coxinha = produtos.first { it.nome == "Coxinha" }
        val joao = container.clienteRepository.criar("João Pereira", "11911112222").getOrThrow()
        container.clienteRepository.criar("Ana Souza", "11933334444").getOrThrow()
        // With Brigadeiro at 3,00 and Coxinha at 5,00: 4 × 3,00 + 5,00 = 17,00, the total the list
        // must show for João.
        container.vendaRepository.finalizarVenda(
            joao.uuid,
            listOf(
                CarrinhoItem(brigadeiro.uuid, brigadeiro.nome, brigadeiro.preco, 4, null),
                CarrinhoItem(coxinha.uuid, coxinha.nome, coxinha.preco, 1, null),
            ),
            FormaPagamento.PIX,
        ).getOrThrow()
    }

    /**
     * Waits for the home screen, then taps the clickable node whose content description is the tab
     * label.
     */
    private fun aba(rotulo: String) {
        esperar("Início")
        compose.onNode(hasClickAction() and hasContentDescription(rotulo)).performClick()
        compose.waitForIdle()
    }

    /**
     * Editable fields in tree order: on the list, index 0 is the search; on the form, 0 is the
     * name and 1 the phone.
     */
    private fun campo(indice: Int) = compose.onAllNodes(hasSetTextAction())[indice]

    private fun ausente(texto: String) {
        // Uses the unmerged tree and substring match, so text inside merged card nodes counts too;
        // fails after 10 s.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(texto, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun listaComResumoBuscaFiltroECadastro() {
        aba("Clientes")
        esperar("Buscar por nome ou celular")
        esperar("João Pereira")
        // Stored as digits, the phone is shown with mask and parentheses.
        esperar("(11) 91111-2222")
        esperar(formatCurrencyBRL(17.0))
        esperar("1 compra")
        // Built with the app's own date formatter for today, the day the sale was made.
        esperar("Última: ${formatDateBR(System.currentTimeMillis())}")
        esperar("0 compras")
        esperar("Todos (2)")
        esperar("Com compras (1)")
        esperar("Sem compras (1)")
        esperar("Recentes (1)")

        clicar("Novo cliente")
        esperar("Salvar cliente")
        campo(0).performTextInput("Maria Silva")
        campo(1).performTextInput("(11) 98765-4321")
        clicar("Salvar cliente")
        esperar("Todos (3)")
        esperar("Maria Silva")
        esperar("(11) 98765-4321")
        // The phone is stored without its mask, so the lookup uses digits only.
        assertEquals("Maria Silva", runBlocking { container.clienteRepository.buscarPorCelular("11987654321") }?.nome)

        // Lower-case "mar" still finds "Maria Silva", so the search ignores case.
        campo(0).performTextInput("mar")
        ausente("João Pereira")
        ausente("Ana Souza")
        esperar("Maria Silva")
        campo(0).performTextClearance()
        // "91111" is part of João's phone 11911112222, so search also matches phone digits.
        campo(0).performTextInput("91111")
        esperar("João Pereira")
        ausente("Maria Silva")
        // `performTextInput` appends, so the query becomes "911119999", which matches no one.
        campo(0).performTextInput("9999")
        esperar("Nenhum cliente encontrado")
        campo(0).performTextClearance()

        clicar("Com compras")
        esperar("João Pereira")
        ausente("Ana Souza")
        ausente("Maria Silva")
        clicar("Sem compras")
        esperar("Ana Souza")
        esperar("Maria Silva")
        ausente("João Pereira")
    }

    @Test
    fun formularioRecusaCamposVaziosECelularRepetidoEEditaCliente() {
        aba("Clientes")
        clicar("Novo cliente")
        clicar("Salvar cliente")
        esperar("O nome é obrigatório.")
        campo(0).performTextInput("Carla")
        // The phone field keeps digits only, so letters leave it empty.
        campo(1).performTextInput("abc")
        clicar("Salvar cliente")
        esperar("O celular é obrigatório.")
        campo(1).performTextInput("(11) 91111-2222")
        clicar("Salvar cliente")
        // 11911112222 already belongs to João.
        esperar("Já existe um cliente com esse celular.")
        // The refused form did not overwrite João.
        assertEquals("João Pereira", runBlocking { container.clienteRepository.buscarPorCelular("11911112222") }?.nome)
        // Back leaves the form unsaved; `assertNull` at the end confirms Carla was never stored.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

        clicar("Ana Souza")
        esperar("Histórico de compras")
        compose.onNode(hasContentDescription("Editar")).performClick()
        esperar("Editar cliente")
        // The edit form loads Ana's data asynchronously; fields are touched only once her name
        // shows in one.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and hasText("Ana Souza")).fetchSemanticsNodes().isNotEmpty() }
        campo(1).performTextClearance()
        // Editing is checked for duplicates too: João's phone is refused for Ana.
        campo(1).performTextInput("11911112222")
        clicar("Salvar cliente")
        esperar("Já existe um cliente com esse celular.")
        campo(1).performTextClearance()
        // Ana's own phone is accepted, so the duplicate check skips the customer being edited.
        campo(1).performTextInput("11933334444")
        campo(0).performTextClearance()
        campo(0).performTextInput("Ana Souza Lima")
        clicar("Salvar cliente")
        esperar("Ana Souza Lima")
        esperar("Histórico de compras")
        val ana = runBlocking { container.clienteRepository.buscarPorCelular("11933334444") }
        assertEquals("Ana Souza Lima", ana?.nome)
        assertNull(runBlocking { container.clienteRepository.listAll().first() }.find { it.nome == "Carla" })
    }
}
