/*
 * Tests the reports against sales and expenses with known prices and costs, some of them moved to
 * other days. vender finalizes a sale through the sale repository and, when a time is given,
 * rewrites its timestamps with SQL so it falls in another period. despesa records an expense under
 * Outros. The first test reads the metric cards and rankings on screen for Hoje and Mês, and its
 * expected month figures depend on whether today is the 1st. The second test queries the report
 * repository directly for one day, covering cancelled sales, range edges and ranking ties.
 */
package br.com.zenleno.app.gestao

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.core.util.dateRangeFor
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.PeriodoRelatorio
import br.com.zenleno.app.domain.model.Produto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** Reports (Relatórios), reached from the Mais tab, against sales and expenses set up here. */
class RelatoriosTest : AppTest() {
    private lateinit var brigadeiro: Produto
    private lateinit var bolo: Produto
    private lateinit var marta: String
    private lateinit var joana: String

    /**
     * Creates two products with known price and cost, Brigadeiro gourmet at 3.5 and 1.2 and Bolo
     * de pote at 12.0 and 5.0, plus two customers whose uuids are kept for vender.
     */
    private fun cadastrarProdutosEClientes() = runBlocking {
        brigadeiro = container.produtoRepository.criar("Brigadeiro gourmet", "Doces", 3.5, null, null, estoque = 100, custo = 1.2).getOrThrow()
        bolo = container.produtoRepository.criar("Bolo de pote", "Doces", 12.0, null, null, estoque = 100, custo = 5.0).getOrThrow()
        marta = container.clienteRepository.criar("Marta Souza", "11987654321").getOrThrow().uuid
        joana = container.clienteRepository.criar("Joana Lima", "11912345678").getOrThrow().uuid
    }

    /** A sale through the app's own repository, moved to [em] when given. */
    private fun vender(cliente: String?, vararg itens: Pair<Produto, Int>, em: Long? = null): String = runBlocking {
        val venda = container.vendaRepository.finalizarVenda(
            cliente, itens.map { (p, q) -> CarrinhoItem(p.uuid, p.nome, p.preco, q, null) },
        ).getOrThrow()
        if (em != null) {
            // Backdates the sale with raw SQL on the open database, setting createdAt and
            // updatedAt to the same instant.
            container.database.openHelper.writableDatabase
                .execSQL("UPDATE vendas SET createdAt = ?, updatedAt = ? WHERE uuid = ?", arrayOf<Any>(em, em, venda.uuid))
        }
        venda.uuid
    }

    private fun despesa(descricao: String, valor: Double, em: Long) = runBlocking {
        container.despesaRepository.criar(descricao, "Outros", valor, em, null).getOrThrow()
    }

    private fun existe(texto: String) =
        compose.onAllNodes(hasText(texto), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits for the metric card [titulo] to show [valor] (value and title are siblings in the card). */
    private fun metrica(titulo: String, valor: Double) = compose.waitUntil(5_000) {
        // Matches the value and the title as sibling nodes in the unmerged tree, polling for up to
        // 5 seconds.
        compose.onAllNodes(hasText(formatCurrencyBRL(valor)) and hasAnySibling(hasText(titulo)), useUnmergedTree = true)
            .fetchSemanticsNodes().isNotEmpty()
    }

    /** Top of the first node showing [texto]: the customers ranking comes before the sales list. */
    private fun topo(texto: String) = no(texto).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun hojeEMesMostramFaturamentoCustosDespesasLucroERankings() {
        cadastrarProdutosEClientes()
        val hoje = Calendar.getInstance()
        // On the 1st, yesterday falls in the previous month, so the backdated sale and expense are
        // skipped and the month figures equal today's.
        val outroDiaDoMes = hoje.get(Calendar.DAY_OF_MONTH) > 1
        val ontem = (hoje.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1); set(Calendar.HOUR_OF_DAY, 12) }.timeInMillis
        // The first of this month at noon, minus one day, is noon on the last day of the previous
        // month.
        val mesPassado = (hoje.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 12); add(Calendar.DAY_OF_YEAR, -1)
        }.timeInMillis

        // Today: 26 + 24 + 21 + 12 = 83 taken; costs 4×1.2+5 + 2×5 + 6×1.2 + 5 = 32; expense 40.
        vender(marta, brigadeiro to 4, bolo to 1)
        vender(marta, bolo to 2)
        vender(joana, brigadeiro to 6)
        vender(null, bolo to 1)
        despesa("Gás", 40.0, System.currentTimeMillis())
        // Earlier this month (when today is not the 1st): 36 taken, cost 15, expense 500.
        if (outroDiaDoMes) {
            vender(joana, bolo to 3, em = ontem)
            despesa("Aluguel", 500.0, ontem)
        }
        // Last month: never in today's nor this month's report.
        vender(marta, brigadeiro to 20, em = mesPassado)
        despesa("Energia", 90.0, mesPassado)

        esperar("Vendido hoje")
        // The Mais tab is found by its text here.
        compose.onNode(hasClickAction() and hasText("Mais")).performClick()
        clicar("Relatórios")
        esperar("Produtos mais vendidos")

        metrica("Faturamento", 83.0)
        metrica("Custos", 32.0)
        metrica("Despesas", 40.0)
        // 83 − 32 − 40 = 11.
        metrica("Lucro", 11.0)
        // Brigadeiro sold 4 + 6 = 10 units today, and Bolo 1 + 2 + 1 = 4.
        esperar("10 un.")
        esperar("4 un.")
        // Marta: 2 purchases, 50; Joana: 1, 21; the sale with no customer: 1, 12.
        esperar(formatCurrencyBRL(50.0))
        esperar("Sem cliente informado")
        assertTrue(topo("Marta Souza") < topo("Joana Lima"))
        // Items per sale: Marta's first sale has 4 + 1 = 5, and Joana's has 6.
        esperar("5 itens")
        esperar("6 itens")
        // 70.0 is the last-month sale, 20 × 3.5, which appears in neither period.
        assertTrue(!existe(formatCurrencyBRL(70.0)))

        clicar("Mês")
        if (outroDiaDoMes) {
            // 83 + 36 = 119 taken, 32 + 15 = 47 in costs, 40 + 500 = 540 in expenses, and a profit
            // of 119 − 47 − 540 = −468.
            metrica("Faturamento", 119.0)
            metrica("Custos", 47.0)
            metrica("Despesas", 540.0)
            metrica("Lucro", -468.0)
            // Bolo now totals 4 + 3 = 7 units.
            esperar("7 un.")
            // Joana now ties Marta on purchases (2 each) and leads on value (57 against 50).
            esperar(formatCurrencyBRL(57.0))
            assertTrue(topo("Joana Lima") < topo("Marta Souza"))
            // 3 itens is Joana's backdated sale of three Bolo.
            esperar("3 itens")
        } else {
            metrica("Faturamento", 83.0)
            metrica("Lucro", 11.0)
        }
        assertTrue(!existe(formatCurrencyBRL(70.0)))
        assertTrue(!existe("20 itens"))
    }

    @Test
    fun resumoDeixaDeForaVendasCanceladasEForaDoDiaEDesempataRankings() = runBlocking {
        cadastrarProdutosEClientes()
        val dia = dateRangeFor(PeriodoRelatorio.HOJE)
        // The sale is moved to the range start itself, which must count as today.
        vender(marta, brigadeiro to 2, em = dia.inicio)
        vender(marta, bolo to 1)
        vender(joana, brigadeiro to 1)
        vender(joana, bolo to 2)
        val cancelada = vender(null, brigadeiro to 5)
        container.database.openHelper.writableDatabase
            .execSQL("UPDATE vendas SET deletedAt = ? WHERE uuid = ?", arrayOf<Any>(System.currentTimeMillis(), cancelada))
        // One millisecond before today's start puts this sale in yesterday only: 9 × 12 = 108.
        vender(joana, bolo to 9, em = dia.inicio - 1)

        val relatorios = container.relatorioRepository
        val resumo = relatorios.resumo(dia).first()
        // 7 + 12 + 3.5 + 24 = 46.5 over 4 sales; cost 3×1.2 + 3×5 = 18.6.
        assertEquals(46.5, resumo.receitaTotal, 1e-9)
        assertEquals(4, resumo.quantidadeVendas)
        // 46.5 / 4 = 11.625. The customers served are Marta and Joana, items are 2 + 1 + 1 + 2 =
        // 6, and profit is 46.5 − 18.6 = 27.9 since this test records no expense.
        assertEquals(11.625, resumo.ticketMedio, 1e-9)
        assertEquals(2, resumo.clientesAtendidos)
        assertEquals(6, resumo.itensVendidos)
        assertEquals(18.6, resumo.custoTotal, 1e-9)
        assertEquals(27.9, resumo.lucroLiquido, 1e-9)
        // Three of each product: the tie goes to the name in alphabetical order.
        assertEquals("Bolo de pote", resumo.produtoMaisVendidoNome)
        assertEquals(
            listOf(Triple("Bolo de pote", 3, 36.0), Triple("Brigadeiro gourmet", 3, 10.5)),
            relatorios.produtosMaisVendidos(dia).first().map { Triple(it.produtoNome, it.quantidadeTotal, it.receitaTotal) },
        )
        // Two purchases each: the one who spent more (27.5 against 19) comes first.
        assertEquals(
            listOf(Triple("Joana Lima", 2, 27.5), Triple("Marta Souza", 2, 19.0)),
            relatorios.clientesQueMaisCompraram(dia).first().map { Triple(it.clienteNome, it.quantidadeCompras, it.totalGasto) },
        )
        val vendas = relatorios.vendasDoPeriodo(dia).first()
        // Newest first: the sale moved to midnight is last.
        assertEquals(listOf(1, 1, 2, 2), vendas.map { it.quantidadeItens }.sorted())
        assertEquals(vendas.map { it.createdAt }.sortedDescending(), vendas.map { it.createdAt })
        assertEquals(dia.inicio, vendas.last().createdAt)

        val ontem = relatorios.resumo(dateRangeFor(PeriodoRelatorio.ONTEM)).first()
        // Only the sale moved to one millisecond before today's start falls in yesterday: one sale
        // of 108.0.
        assertEquals(108.0, ontem.receitaTotal, 1e-9)
        assertEquals(1, ontem.quantidadeVendas)
    }
}
