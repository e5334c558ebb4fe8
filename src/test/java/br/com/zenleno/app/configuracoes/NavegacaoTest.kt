/*
 * Drives navigation through the bottom tabs, which are matched by content description, and through
 * the Mais hub, with Back dispatched on the UI thread. The first test checks that Back from any
 * tab goes to the dashboard and drops the tabs opened before it. It also checks that Back on the
 * dashboard finishes the activity. The second test opens each hub entry, checks its screen, then
 * uses Back to return to the hub with that screen gone.
 */
package br.com.zenleno.app.configuracoes

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import br.com.zenleno.app.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

/** Bottom tabs, the Mais hub, and Back as AppNavHost's comments say. */
class NavegacaoTest : AppTest() {

    private fun aba(rotulo: String) {
        compose.onNode(hasContentDescription(rotulo) and hasClickAction()).performClick()
        compose.waitForIdle()
    }

    private fun voltar() {
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    private fun ausente(texto: String) =
        compose.onAllNodes(hasText(texto, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()

    @Test
    fun abasEVoltarAoInicio() {
        esperar("Vendido hoje")
        aba("Vendas")
        esperar("Quem está comprando?")
        voltar()
        esperar("Vendido hoje")

        // Back from a tab returns to the dashboard, not through the tabs opened before it.
        aba("Produtos")
        esperar("Buscar produto")
        aba("Clientes")
        esperar("Buscar por nome ou celular")
        voltar()
        esperar("Vendido hoje")
        // Both earlier tab screens must be gone from the tree, not merely hidden behind the
        // dashboard.
        assertTrue(ausente("Buscar produto") && ausente("Buscar por nome ou celular"))

        aba("Mais")
        esperar("Ingredientes usados")
        aba("Início")
        esperar("Vendido hoje")
        // A single dashboard entry: Back leaves the app.
        voltar()
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun hubMaisAbreCadaTelaEVoltaAoHub() {
        esperar("Vendido hoje")
        aba("Mais")
        listOf(
            "Vendas, produtos e clientes" to "Produtos mais vendidos",
            "Ingredientes usados" to "Buscar insumo",
            "Aluguel, embalagem" to "Total de despesas no período",
            "Seu plano, período" to "Planos disponíveis",
            "Loja, sincronização" to "Exportar dados (CSV)",
        ).forEach { (entrada, tela) ->
            clicar(entrada)
            esperar(tela)
            voltar()
            // The hub is recognised by its Ingredientes usados entry.
            esperar("Ingredientes usados")
            assertTrue(ausente(tela))
        }
    }
}
