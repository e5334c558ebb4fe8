package br.com.zenleno.app.produtos

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import br.com.zenleno.app.AppTest
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DbgTmpProdTest : AppTest() {
    @Test
    fun a1_abreProdutos() {
        esperar("Vendido hoje")
        compose.onNode(hasText("Produtos") and hasClickAction() and !hasContentDescription("Produtos")).performClick()
        esperar("Coxinha")
    }

    @Test
    fun a2_trivial() {
        esperar("Vendido hoje")
    }

    @Test
    fun a3_digita() {
        esperar("Vendido hoje")
        compose.onNode(hasText("Produtos") and hasClickAction() and !hasContentDescription("Produtos")).performClick()
        esperar("Coxinha")
        compose.onNode(hasSetTextAction()).performTextInput("Bri")
        esperar("Brigadeiro")
    }

    @Test
    fun a4_trivial() {
        esperar("Vendido hoje")
    }
}
