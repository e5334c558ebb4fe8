package br.com.zenleno.app.auth

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import br.com.zenleno.app.AppTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A signed-up user with no store: the gate leads to store creation, then creating a store and joining one by invite. */
class LojaOnboardingTest : AppTest() {
    /**
     * Only the account and no criarLoja: the session has no lojaId, which sends the gate to store
     * creation.
     */
    override suspend fun prepare() {
        container.authRepository.cadastrar("dona@doceria.com", "segredo123").getOrThrow()
    }

    /** The screen's only text field. */
    private fun campo() = compose.onNode(hasSetTextAction())

    /**
     * A column's value as plain text, or null when the row lacks that column.
     */
    private fun JsonObject.texto(coluna: String) = this[coluna]?.jsonPrimitive?.content

    @Test
    fun criarLojaGravaLojaEMembroEAbreODashboard() {
        esperar("Criar minha loja")
        // The input has leading and trailing spaces; the stored name checked below must come out
        // trimmed.
        campo().performTextInput("  Doceria da Ana ")
        clicar("Criar loja")
        esperar("Vendido hoje")

        val usuario = server.userId("dona@doceria.com")
        // single() here and below: creating a store must write exactly one store row and one
        // membership row.
        val loja = server.rows("lojas").single()
        assertEquals("Doceria da Ana", loja.texto("nome"))
        assertEquals(usuario, loja.texto("owner_id"))
        val membro = server.rows("loja_membros").single()
        assertEquals(loja.texto("id"), membro.texto("loja_id"))
        assertEquals(usuario, membro.texto("user_id"))
        runBlocking {
            assertEquals(loja.texto("id"), container.authRepository.sessao.first()?.lojaId)
            assertEquals("Doceria da Ana", container.configuracaoRepository.configuracao.first().nomeLoja)
        }
    }

    @Test
    fun entrarComConviteRecusaCodigoErradoEAtivaALojaDoConvite() {
        val lojaId = "7d7f3c1e-0000-4000-8000-000000000001"
        server.putRow("lojas", JsonObject(mapOf("id" to JsonPrimitive(lojaId), "nome" to JsonPrimitive("Empório do Zé"),
            "owner_id" to JsonPrimitive("outro-dono"))))
        server.putRow("convites", JsonObject(mapOf("loja_id" to JsonPrimitive(lojaId), "codigo" to JsonPrimitive("AB3D9F2K"))))

        clicar("Já tenho um código de convite")
        // A code that matches no invite: the screen shows the error and stays on the form.
        campo().performTextInput("ZZ99ZZ99")
        clicar("Entrar na loja")
        esperar("Convite inválido ou expirado.")

        campo().performTextClearance()
        // The stored code typed in lower case is accepted, so the match does not depend on the
        // letter case typed.
        campo().performTextInput("ab3d9f2k")
        clicar("Entrar na loja")
        esperar("Vendido hoje")

        val usuario = server.userId("dona@doceria.com")
        assertTrue(server.rows("loja_membros").any { it.texto("loja_id") == lojaId && it.texto("user_id") == usuario })
        // Session and settings now point at the invite's store, and its name comes from the
        // backend row.
        runBlocking {
            assertEquals(lojaId, container.authRepository.sessao.first()?.lojaId)
            assertEquals("Empório do Zé", container.configuracaoRepository.configuracao.first().nomeLoja)
            // Joining another store wipes this device's own data (the catalogue seeded at start).
            assertEquals(0, container.database.produtoDao().count())
        }
    }
}
