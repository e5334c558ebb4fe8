/*
 * Checks the dashboard against one sale created before each test. prepare signs in, waits for the
 * seeded catalogue, registers Maria and finalizes a PIX sale of four Brigadeiro and one Coxinha.
 * The first test reads the greeting, the day's totals, the new customers and the best seller, then
 * moves the sync chip from Pendente to Sincronizado and checks the synced row. The second opens
 * each dashboard shortcut and returns with Back.
 */
package br.com.zenleno.app.configuracoes

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import br.com.zenleno.app.AppTest
import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.FormaPagamento
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

/** The dashboard's figures of the day, sync chip and shortcuts. */
class DashboardTest : AppTest() {

    override suspend fun prepare() {
        entrarComLoja()
        // first suspends until the product list holds at least eight items, so both products are
        // found by name.
        val produtos = container.produtoRepository.listAll().first { it.size >= 8 }
        val brigadeiro = produtos.first { it.nome == "Brigadeiro" }
        val coxinha = produtos.first { it.nome == "Coxinha" }
        val maria = container.clienteRepository.criar("Maria", "11987654321").getOrThrow()
        container.vendaRepository.finalizarVenda(
            maria.uuid,
            listOf(
                CarrinhoItem(brigadeiro.uuid, brigadeiro.nome, brigadeiro.preco, 4, null),
                CarrinhoItem(coxinha.uuid, coxinha.nome, coxinha.preco, 1, null),
            ),
            FormaPagamento.PIX,
        ).getOrThrow()
    }

    @Test
    fun painelDoDiaComVendaEChipDeSincronizacao() {
        // The greeting follows the device hour: 9 gives Bom dia!, 15 Boa tarde!, 18 or later Boa
        // noite!.
        val hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        esperar(if (hora < 12) "Bom dia!" else if (hora < 18) "Boa tarde!" else "Boa noite!")
        esperar("Doceria da Ana")
        // 4 × R$ 3,00 + 1 × R$ 5,00 in one sale to one new customer.
        esperar("1 vendas • ticket médio R$")
        no("Vendido hoje")
        esperar("17,00")
        esperar("1 novos clientes")
        esperar("Brigadeiro")
        esperar("4 unidades")
        // Seeded products and the sale wait for the cloud until "Sincronizar agora".
        esperar("Pendente")
        clicar("Sincronizar agora")
        esperar("Sincronizado")
        // After the sync the server holds exactly one vendas row, and its valor_total must be the
        // 17,00 shown above; single() fails on zero or several rows.
        assertEquals(17.0, server.rows("vendas").single()["valor_total"].toString().toDouble(), 0.001)
    }

    @Test
    fun atalhosAbremAsTelas() {
        fun atalho(rotulo: String, tela: String) {
            // Excluding nodes whose content description equals the label skips the bottom tab of
            // the same name, so only the dashboard shortcut is tapped.
            compose.onNode(hasText(rotulo) and hasClickAction() and !hasContentDescription(rotulo)).performClick()
            esperar(tela)
            compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
            esperar("Vendido hoje")
        }
        esperar("Vendido hoje")
        atalho("Nova venda", "Quem está comprando?")
        atalho("Produtos", "Buscar produto")
        atalho("Clientes", "Buscar por nome ou celular")
        atalho("Relatórios", "Produtos mais vendidos")
        atalho("Configurações", "Exportar dados (CSV)")
    }
}
