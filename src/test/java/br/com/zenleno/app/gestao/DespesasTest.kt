/*
 * Tests the expenses screen end to end: listing by period chip with a total, creating, editing and
 * deleting, and the form's validation. Data is seeded through the repository and actions go
 * through the UI. Results are checked on screen through the total card, and in the repository or
 * DAO. The form helpers find text fields by position, so they assume the description field comes
 * before the value field.
 */
package br.com.zenleno.app.gestao

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.domain.model.Despesa
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import br.com.zenleno.app.AppTest.Companion.TELA_DE_DIALOGOS
import org.junit.Test
import org.robolectric.annotation.Config
import java.util.Calendar

/** Expenses (despesas), reached from the Mais tab. */
@Config(qualifiers = TELA_DE_DIALOGOS)
class DespesasTest : GestaoBase() {
    /** Waits for the total card to show [valor]: the value is the sibling of the card's caption. */
    private fun total(valor: Double) = aguardar {
        // useUnmergedTree keeps the value and the caption as separate nodes, so the sibling
        // relation can be matched.
        compose.onAllNodes(
            hasText(formatCurrencyBRL(valor)) and hasAnySibling(hasText("Total de despesas no período")), useUnmergedTree = true,
        ).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * The form's text fields by position: the first is the description and the second the value.
     * Both helpers depend on that order.
     */
    private fun descricao() = compose.onAllNodes(hasSetTextAction())[0]
    private fun valor() = compose.onAllNodes(hasSetTextAction())[1]
    /**
     * Reads one snapshot of the repository flow, straight from the data layer rather than from the
     * screen.
     */
    private fun despesas(): List<Despesa> = runBlocking { container.despesaRepository.listAll().first() }

    private fun abrirDespesas() {
        abrirPeloMais("Despesas")
        esperar("Total de despesas no período")
    }

    private fun meioDiaDeOntem() = Calendar.getInstance().apply {
        // Setting the hour to noon keeps the time inside yesterday whatever the current hour.
        add(Calendar.DAY_OF_YEAR, -1); set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    @Test
    fun listaPorPeriodoComTotalECriaEditaExclui() {
        val agora = System.currentTimeMillis()
        runBlocking {
            val repo = container.despesaRepository
            repo.criar("Gás de cozinha", "Energia/Água/Gás", 40.0, agora, null).getOrThrow()
            repo.criar("Frete da farinha", "Transporte/Entrega", 15.0, meioDiaDeOntem(), null).getOrThrow()
            // 40L makes the product a Long: 40 days are 3 456 000 000 ms, above Int's maximum of 2
            // 147 483 647.
            repo.criar("Aluguel antigo", "Aluguel", 900.0, agora - 40L * 24 * 3600 * 1000, null).getOrThrow()
        }
        abrirDespesas()
        // The month (default chip) leaves out the expense of forty days ago.
        esperar("Gás de cozinha")
        assertTrue(!existe("Aluguel antigo"))

        clicar("Hoje")
        // Hoje shows only the 40.0 expense, and Ontem only the 15.0 one.
        total(40.0)
        assertTrue(!existe("Frete da farinha"))
        clicar("Ontem")
        esperar("Frete da farinha")
        total(15.0)
        assertTrue(!existe("Gás de cozinha"))
        clicar("Hoje")
        total(40.0)

        clicar("Nova despesa")
        esperar("Descrição *")
        descricao().performTextInput("Caixas de papelão")
        // The value is typed with a decimal comma and is read back as 35.5 below.
        valor().performTextInput("35,50")
        // Clicks the category field that shows Outros to open its options, then picks Embalagem.
        compose.onAllNodes(hasText("Outros", substring = false), useUnmergedTree = true).onFirst().performClick()
        botao("Embalagem").performClick()
        botao("Salvar").performClick()
        esperar("Caixas de papelão")
        // Still on Hoje: 40.0 + 35.5 = 75.5.
        total(75.5)
        val criada = despesas().single { it.descricao == "Caixas de papelão" }
        assertEquals("Embalagem", criada.categoria)
        assertEquals(35.5, criada.valor, 0.0)
        assertNull(criada.observacao)

        clicar("Caixas de papelão")
        // The edit form reopens with the stored value shown as 35,5.
        esperar("35,5")
        valor().performTextClearance()
        valor().performTextInput("30")
        botao("Salvar").performClick()
        // 40.0 + 30.0 = 70.0 after the edit.
        total(70.0)
        container.despesaRepository.let { repo ->
            val editada = runBlocking { repo.findByUuid(criada.uuid) }!!
            assertEquals(30.0, editada.valor, 0.0)
            // Editing the value keeps the expense's original date.
            assertEquals(criada.data, editada.data)
        }

        clicar("Caixas de papelão")
        clicar("Excluir despesa")
        esperar("Excluir despesa?")
        botao("Excluir").performClick()
        total(40.0)
        ausente("Caixas de papelão")
        // The deleted expense is no longer listed by the repository, and the other three remain.
        assertEquals(listOf("Gás de cozinha", "Frete da farinha", "Aluguel antigo"), despesas().map { it.descricao })
        // The row is still reachable through the DAO with deletedAt set, so the delete is soft.
        assertNotNull(runBlocking { container.database.despesaDao().findByUuid(criada.uuid) }?.deletedAt)
    }

    @Test
    fun recusaSemDescricaoOuSemValorAoCriarEAoEditar() {
        val existente = runBlocking {
            container.despesaRepository.criar("Energia elétrica", "Energia/Água/Gás", 120.0, System.currentTimeMillis(), null).getOrThrow()
        }
        abrirDespesas()
        clicar("Nova despesa")
        esperar("Descrição *")
        botao("Salvar").performClick()
        esperar("A descrição é obrigatória.")
        // A description of only spaces is refused like an empty one.
        descricao().performTextInput("   ")
        botao("Salvar").performClick()
        esperar("A descrição é obrigatória.")
        descricao().performTextInput("Sacolas")
        botao("Salvar").performClick()
        esperar("Informe o valor da despesa.")
        // A zero value is refused like a missing one.
        valor().performTextInput("0")
        botao("Salvar").performClick()
        esperar("Informe o valor da despesa.")
        // None of the refused attempts created a row.
        assertEquals(listOf(existente.uuid), despesas().map { it.uuid })

        botao("Cancelar").performClick()
        clicar("Energia elétrica")
        esperar("120,0")
        descricao().performTextClearance()
        botao("Salvar").performClick()
        esperar("A descrição é obrigatória.")
        valor().performTextClearance()
        descricao().performTextInput("Energia de dezembro")
        botao("Salvar").performClick()
        esperar("Informe o valor da despesa.")
        // The refused edits left the stored expense equal to the one created before.
        assertEquals(existente, despesas().single())
        // Back to the list: a form left with a focused field keeps the next test in this JVM from ever getting idle.
        botao("Cancelar").performClick()
        esperar("Total de despesas no período")
    }
}
