package br.com.zenleno.app.gestao

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import br.com.zenleno.app.AppTest

/** What the Mais-hub tests share. */
abstract class GestaoBase : AppTest() {
    fun campo(texto: String) = compose.onNode(hasSetTextAction() and hasText(texto))
    fun botao(texto: String) = compose.onNode(hasClickAction() and hasText(texto, substring = false))
    fun existe(texto: String, exato: Boolean = false) =
        compose.onAllNodes(hasText(texto, substring = !exato), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** From the dashboard, through the Mais tab, to the hub entry [entrada]. */
    fun abrirPeloMais(entrada: String) {
        esperar("Vendido hoje")
        botao("Mais").performClick()
        clicar(entrada)
    }
}
