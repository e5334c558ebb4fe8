/*
 * Robolectric tests of the sale flow: choosing or registering the customer, building the cart on
 * the PDV screen, finishing the sale and what that writes to Room. prepare adds a cake made from a
 * recipe, so the stock and ingredient deductions and the unit cost can be checked, plus a
 * customer, Maria. The UI tests move through the two steps by visible text, find the cart's
 * stepper buttons by their position on screen, and then read the database directly. One test edits
 * the server's subscription row to show a blocked sale going through once the subscription is
 * active. The last test calls the repository without the UI for the empty-cart and no-recipe
 * rules.
 */
package br.com.zenleno.app.vendas

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.room.RoomDatabase
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.data.repository.VendaError
import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.Cliente
import br.com.zenleno.app.domain.model.Insumo
import br.com.zenleno.app.domain.model.Produto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant
import kotlin.math.abs

/** A new sale from the sales tab through the customer step, the PDV and the success screen. */
class NovaVendaTest : AppTest() {
    private lateinit var bolo: Produto
    private lateinit var leite: Insumo
    private lateinit var maria: Cliente

    /**
     * "Bolo de pote" (Doces, R$ 10,00, 5 in stock) is made from a batch of 10 using 500 g of condensed
     * milk (1000 g bought for R$ 20,00) plus R$ 5,00 of other costs: R$ 1,50 per unit.
     */
    override suspend fun prepare() {
        entrarComLoja()
        // The screen finishes the sale from its own coroutine scope. Compose-ui-test wraps that scope's dispatcher so
        // that Room can't move its transaction off the test's main thread, as it does on a device: let it run there.
        RoomDatabase::class.java.getDeclaredField("allowMainThreadQueries").apply { isAccessible = true }
            .setBoolean(container.database, true)
        // Waits until the product list holds at least eight products, so the PDV also shows
        // Brigadeiro, Beijinho and Coxinha.
        container.produtoRepository.listAll().first { it.size >= 8 }
        bolo = container.produtoRepository.criar("Bolo de pote", "Doces", 10.0, null, null, estoque = 5, rendimento = 10.0, outrosCustos = 5.0).getOrThrow()
        leite = container.insumoRepository.criar("Leite condensado", "g", 1000.0, 20.0, 1000.0).getOrThrow()
        // 500 g of leite per batch; with rendimento 10, each unit sold takes 50 g.
        container.fichaTecnicaRepository.adicionarItem(bolo.uuid, leite.uuid, 500.0)
        maria = container.clienteRepository.criar("Maria", "11987654321").getOrThrow()
    }

    private fun abrirVendas() {
        esperar("Início")
        compose.onNode(hasClickAction() and hasContentDescription("Vendas")).performClick()
        esperar("Quem está comprando?")
    }

    private fun clicarNo(node: SemanticsNode) {
        // The node was chosen by its position, so it is clicked again through a matcher on its
        // semantics id; waitForIdle lets the cart recompose before the next lookup.
        compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id }).performClick()
        compose.waitForIdle()
    }

    /** The cart line of [produto]: its "−" and "+" stepper buttons, then its remove button. */
    private fun botoesDaLinha(produto: String): List<SemanticsNode> {
        aguardar { compose.onAllNodes(hasContentDescription("Remover item")).fetchSemanticsNodes().isNotEmpty() }
        // The name also appears on the product tile; last takes the final match in the semantics
        // tree, here the cart line's name.
        val nome = compose.onAllNodes(hasText(produto)).fetchSemanticsNodes().last().boundsInRoot
        val remover = compose.onAllNodes(hasContentDescription("Remover item")).fetchSemanticsNodes()
            .minBy { abs(it.boundsInRoot.center.y - nome.center.y) }
        val y = remover.boundsInRoot.center.y
        // Clickable nodes centred within 2 px of that row and to the left of its remove button are
        // the stepper buttons; sorting by left edge puts − before +, and remove is added last.
        return compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { abs(it.boundsInRoot.center.y - y) < 2f && it.boundsInRoot.left < remover.boundsInRoot.left }
            .sortedBy { it.boundsInRoot.left } + remover
    }

    /**
     * itens counts units, not lines: two cakes and one Brigadeiro show 3 itens and R$ 23,00.
     */
    private fun carrinho(itens: Int, total: Double) = esperar("Carrinho • $itens itens • ${formatCurrencyBRL(total)}")

    @Test
    fun vendaComClienteEncontradoAtualizaEstoquesEMostraOSucesso() {
        abrirVendas()
        // Typed with the mask; the search still finds Maria, created as 11987654321.
        compose.onNode(hasSetTextAction()).performTextInput("(11) 98765-4321")
        clicar("Buscar cliente")
        clicar("Vender para Maria")
        esperar("Passo 2 de 2")
        // With an empty cart the finish button is present but disabled.
        compose.onNode(hasText("Finalizar venda") and hasClickAction()).assertIsNotEnabled()

        // The Doces category filter hides Coxinha and keeps Brigadeiro.
        clicar("Doces")
        ausente("Coxinha")
        esperar("Brigadeiro")
        clicar("Bolo de pote")
        clicar("Bolo de pote")
        carrinho(2, 20.0)
        // Index 1 is +: 2 → 3 cakes, R$ 30,00.
        clicarNo(botoesDaLinha("Bolo de pote")[1])
        carrinho(3, 30.0)
        // Index 0 is −: back to 2 cakes, R$ 20,00.
        clicarNo(botoesDaLinha("Bolo de pote")[0])
        carrinho(2, 20.0)
        clicar("Brigadeiro")
        carrinho(3, 23.0)
        // Index 2 removes the Brigadeiro line outright, whatever its quantity.
        clicarNo(botoesDaLinha("Brigadeiro")[2])
        carrinho(2, 20.0)
        clicar("Beijinho")
        carrinho(3, 23.0)
        // − on a line holding one unit removes it, leaving only the two cakes.
        clicarNo(botoesDaLinha("Beijinho")[0])
        carrinho(2, 20.0)
        clicar("Pix")
        clicar("Finalizar venda")

        esperar("Venda finalizada!")
        esperar(formatCurrencyBRL(20.0))
        esperar("Maria")
        esperar("Pix")
        runBlocking {
            val venda = container.database.vendaDao().listByCliente(maria.uuid).first().single()
            assertEquals(20.0, venda.valorTotal, 1e-9)
            assertEquals("Pix", venda.formaPagamento)
            val item = container.database.vendaItemDao().listByVenda(venda.uuid).first().single()
            assertEquals(bolo.uuid, item.produtoUuid)
            assertEquals(2, item.quantidade)
            // R$ 1,50 is the recipe cost per unit worked out in prepare, kept on the sale item.
            assertEquals(1.5, item.custoUnitario, 1e-9)
            // 5 in stock minus 2 sold.
            assertEquals(3, container.produtoRepository.findByUuid(bolo.uuid)!!.estoque)
            // Two units of a batch of 10 use 2 × 500 g / 10 = 100 g.
            assertEquals(900.0, container.insumoRepository.findByUuid(leite.uuid)!!.estoque, 1e-9)
        }

        clicar("Ver cliente")
        esperar("Histórico de compras")
        esperar("2x Bolo de pote")
        // Back from the customer's detail returns to the success screen, which still offers Voltar
        // ao início.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        clicar("Voltar ao início")
        esperar("Vendido hoje")
        // The finished sale flow is gone from the stack: Back leaves the app.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun clienteCadastradoNaHoraEVendaNovaEmSeguida() {
        abrirVendas()
        compose.onNode(hasSetTextAction()).performTextInput("11955556666")
        clicar("Buscar cliente")
        esperar("Nenhum cliente com esse celular")
        clicar("Cadastrar e continuar")
        // The first attempt, with no name, is refused with this message; the name field is the
        // second text field, after the phone.
        esperar("Informe o nome.")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Paula")
        clicar("Cadastrar e continuar")
        esperar("Passo 2 de 2")
        esperar("Paula")
        clicar("Coxinha")
        carrinho(1, 5.0)
        clicar("Finalizar venda")
        esperar("Venda finalizada!")
        esperar("Paula")
        esperar("Dinheiro")
        val paula = runBlocking { container.clienteRepository.buscarPorCelular("11955556666") }!!
        assertEquals("Paula", paula.nome)
        // The sale is stored against the customer just created, for the R$ 5,00 Coxinha.
        assertEquals(5.0, runBlocking { container.database.vendaDao().listByCliente(paula.uuid).first() }.single().valorTotal, 1e-9)

        clicar("Nova venda")
        esperar("Quem está comprando?")
        // Nova venda starts again at an empty customer step: Paula's name is no longer shown.
        ausente("Paula")
    }

    @Test
    fun vendaRecusadaComAssinaturaBloqueadaEAceitaDepoisDePaga() {
        // The store's one subscription row on the server.
        val assinatura = server.rows("assinaturas").single()
        // putRow merges by id, so only trial_ends_at changes: a trial that ended a day ago.
        server.putRow("assinaturas", JsonObject(mapOf("id" to assinatura["id"]!!,
            "trial_ends_at" to JsonPrimitive(Instant.now().minusSeconds(86_400).toString()))))
        // The app sees the change only once it refreshes its copy from the server.
        runBlocking { container.assinaturaRepository.atualizarDoServidor().getOrThrow() }

        abrirVendas()
        clicar("Vender sem cliente")
        // The top bar shortens the name to its first ten letters.
        esperar("Cliente av…")
        clicar("Coxinha")
        carrinho(1, 5.0)
        clicar("Finalizar venda")
        esperar("para continuar registrando vendas")
        // The refused sale left nothing queued for sync.
        assertTrue(runBlocking { container.database.vendaDao().listPendingSync() }.isEmpty())

        // Marking the subscription ativa and refreshing lets the same cart, still on screen, go
        // through on the second try.
        server.putRow("assinaturas", JsonObject(mapOf("id" to assinatura["id"]!!, "status" to JsonPrimitive("ativa"))))
        runBlocking { container.assinaturaRepository.atualizarDoServidor().getOrThrow() }
        clicar("Finalizar venda")
        esperar("Venda finalizada!")
        esperar("Cliente avulso")
        // A walk-in sale has no customer to open, so Ver cliente is absent and the stored
        // clienteUuid is null.
        ausente("Ver cliente")
        assertEquals(null, runBlocking { container.database.vendaDao().listPendingSync() }.single().clienteUuid)
    }

    @Test
    fun carrinhoVazioRecusadoECustoSemFichaVemDoProduto() = runBlocking {
        val vendas = container.vendaRepository
        // An empty cart fails with CarrinhoVazio and writes no sale.
        assertEquals(VendaError.CarrinhoVazio, vendas.finalizarVenda(maria.uuid, emptyList()).exceptionOrNull())
        assertTrue(container.database.vendaDao().listPendingSync().isEmpty())

        // Without a recipe the item is costed at the product's own cost; stock never goes below zero.
        val suco = container.produtoRepository.criar("Suco", "Bebidas", 6.0, null, null, estoque = 2, custo = 2.5).getOrThrow()
        // Selling 3 with only 2 in stock still succeeds: 3 × R$ 6,00 = R$ 18,00.
        val venda = vendas.finalizarVenda(null, listOf(CarrinhoItem(suco.uuid, suco.nome, suco.preco, 3, null))).getOrThrow()
        assertEquals(18.0, venda.valorTotal, 1e-9)
        assertEquals(2.5, venda.itens.single().custoUnitario, 1e-9)
        assertEquals(0, container.produtoRepository.findByUuid(suco.uuid)!!.estoque)
        // Likewise an ingredient: 30 cakes use 1500 g of the 1000 g of condensed milk, which leaves none.
        vendas.finalizarVenda(null, listOf(CarrinhoItem(bolo.uuid, bolo.nome, bolo.preco, 30, null))).getOrThrow()
        // Zero tolerance: the ingredient stock is exactly 0.0, not a negative remainder.
        assertEquals(0.0, container.insumoRepository.findByUuid(leite.uuid)!!.estoque, 0.0)
    }
}
