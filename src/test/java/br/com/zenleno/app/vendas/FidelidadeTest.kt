/*
 * Robolectric tests of the loyalty feature for one customer, through the screens and through the
 * repository. prepare runs entrarComLoja, waits for the product list, creates Maria and finishes
 * two cash sales for her, so each test starts with R$ 65,00 spent and 65 points. The UI test opens
 * her detail screen from the Clientes tab and checks the history and totals. It then drives the
 * redeem dialog through one refused and one accepted redemption, reading the stored balance after
 * each. The second test calls the repository directly to check the redemption rules and how points
 * are earned.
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
import br.com.zenleno.app.data.repository.FidelidadeError
import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.Cliente
import br.com.zenleno.app.domain.model.FormaPagamento
import br.com.zenleno.app.domain.model.Produto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import br.com.zenleno.app.AppTest.Companion.TELA_DE_DIALOGOS
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** A customer's purchase history, totals and loyalty balance, and redeeming points. */
@Config(qualifiers = TELA_DE_DIALOGOS)
class FidelidadeTest : AppTest() {
    private lateinit var maria: Cliente
    private lateinit var produtos: List<Produto>

    /** Maria bought twice: 4 Brigadeiros + 1 Coxinha (R$ 17,00), then 8 Pastéis (R$ 48,00). */
    override suspend fun prepare() {
        entrarComLoja()
        // first suspends until the product flow emits a list of at least eight items, so the names
        // used below (Brigadeiro, Coxinha, Pastel) are found rather than an early, shorter
        // emission being taken.
        produtos = container.produtoRepository.listAll().first { it.size >= 8 }
        maria = container.clienteRepository.criar("Maria Silva", "11987654321").getOrThrow()
        vender(maria, "Brigadeiro" to 4, "Coxinha" to 1)
        vender(maria, "Pastel" to 8)
    }

    private suspend fun vender(cliente: Cliente, vararg itens: Pair<String, Int>) {
        // Each pair becomes a cart line at the product's current price; a name missing from
        // produtos makes first throw, and getOrThrow turns a refused sale into a test failure.
        container.vendaRepository.finalizarVenda(
            cliente.uuid,
            itens.map { (nome, qtd) -> produtos.first { it.nome == nome }.let { CarrinhoItem(it.uuid, it.nome, it.preco, qtd, null) } },
            FormaPagamento.DINHEIRO,
        ).getOrThrow()
    }

    /** Under Robolectric a dialog window is laid out again only as the clock moves on: a few frames. */
    private fun quadros() = repeat(15) { shadowOf(Looper.getMainLooper()).idle(); compose.mainClock.advanceTimeByFrame() }

    /**
     * Blocks on the first value of the balance flow, so the test checks what was stored and not
     * only what the screen shows.
     */
    private fun saldo() = runBlocking { container.fidelidadeRepository.saldoDoCliente(maria.uuid).first() }

    @Test
    fun detalheMostraHistoricoTotaisESaldoEResgataPontos() {
        esperar("Início")
        compose.onNode(hasClickAction() and hasContentDescription("Clientes")).performClick()
        clicar("Maria Silva")
        esperar("Histórico de compras")
        esperar("(11) 98765-4321")
        // R$ 65,00 is 17 + 48 spent in all; R$ 32,50 is that total over the two orders.
        esperar(formatCurrencyBRL(65.0))
        esperar(formatCurrencyBRL(32.5))
        esperar("Pedidos")
        esperar("4x Brigadeiro")
        esperar("1x Coxinha")
        esperar("8x Pastel")
        esperar(formatCurrencyBRL(48.0))
        // One point per real gives 65; the next level is 35 points away, at 100.
        esperar("65 pontos")
        esperar("Faltam 35 pontos para o próximo nível")

        no("Resgatar pontos").performClick()
        quadros()
        esperar("Saldo disponível: 65 pts")
        // The dialog's first text field takes the points and the second the description; this node
        // is kept so it can be cleared and refilled.
        val pontos = compose.onAllNodes(hasSetTextAction())[0]
        pontos.performTextInput("70")
        quadros()
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Bolo de pote")
        quadros()
        // hasText matches the whole text by default, so this finds the dialog's confirm button and
        // not the Resgatar pontos button.
        compose.onNode(hasText("Resgatar") and hasClickAction()).performClick()
        quadros()
        // 70 is more than the 65 available: the error is shown and nothing is recorded as
        // redeemed.
        esperar("O cliente não tem pontos suficientes.")
        assertEquals(0, saldo().pontosResgatados)

        pontos.performTextClearance()
        quadros()
        // 30 of 65 leaves 35, which the detail screen shows once the dialog has closed.
        pontos.performTextInput("30")
        quadros()
        compose.onNode(hasText("Resgatar") and hasClickAction()).performClick()
        quadros()
        esperar("35 pontos")
        ausente("Saldo disponível")
        val depois = saldo()
        assertEquals(30, depois.pontosResgatados)
        // single also shows that the refused attempt of 70 left no history entry.
        assertEquals("Bolo de pote", depois.historico.single().descricao)
    }

    @Test
    fun regrasDoResgate() = runBlocking {
        val repo = container.fidelidadeRepository
        // Zero, negative and blank-description requests each fail with their own error, carried by
        // the Result as its exception.
        assertEquals(FidelidadeError.PontosInvalidos, repo.resgatar(maria.uuid, 0, "Brinde").exceptionOrNull())
        assertEquals(FidelidadeError.PontosInvalidos, repo.resgatar(maria.uuid, -5, "Brinde").exceptionOrNull())
        assertEquals(FidelidadeError.DescricaoObrigatoria, repo.resgatar(maria.uuid, 5, "  ").exceptionOrNull())
        // One point per whole real spent: R$ 65,00 + R$ 7,99 gives 72 points, not 73.
        val trufa = container.produtoRepository.criar("Trufa", "Doces", 7.99, null, null).getOrThrow()
        container.vendaRepository.finalizarVenda(maria.uuid, listOf(CarrinhoItem(trufa.uuid, trufa.nome, trufa.preco, 1, null))).getOrThrow()
        assertEquals(72, saldo().saldo)
        // Redeeming the whole balance is allowed; after it even a single point is refused.
        assertEquals(true, repo.resgatar(maria.uuid, 72, "Cesta").isSuccess)
        assertEquals(0, saldo().saldo)
        assertEquals(FidelidadeError.SaldoInsuficiente, repo.resgatar(maria.uuid, 1, "Brinde").exceptionOrNull())
        // Another customer's points are their own.
        val joao = container.clienteRepository.criar("João", "11911112222").getOrThrow()
        // João's 10 points come only from his own R$ 10,00 sale, none from Maria's.
        vender(joao, "Coxinha" to 2)
        assertEquals(10, repo.saldoDoCliente(joao.uuid).first().saldo)
    }
}
