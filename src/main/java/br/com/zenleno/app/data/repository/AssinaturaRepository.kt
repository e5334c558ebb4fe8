/*
 * Keeps a local DataStore copy of the store's subscription and talks to the backend over HTTP.
 * atualizarDoServidor reads one row of the assinaturas table for the session's store and writes it
 * into the DataStore. The assinatura Flow maps those stored preferences back into an Assinatura,
 * defaulting status to "trial" and the trial end to Long.MAX_VALUE when nothing is stored.
 * criarCheckout posts the chosen plan to a backend function and returns the checkout URL. The two
 * helper checks read only the first local value, so they reflect the last sync rather than
 * querying the server.
 */
package br.com.zenleno.app.data.repository

import android.content.Context
import br.com.zenleno.app.BuildConfig

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import br.com.zenleno.app.core.util.assinaturaDataStore
import br.com.zenleno.app.core.util.parseIsoToMillis
import br.com.zenleno.app.data.remote.dto.AssinaturaSelectDto
import br.com.zenleno.app.data.remote.dto.CriarCheckoutRequestDto
import br.com.zenleno.app.data.remote.dto.CriarCheckoutResultDto
import br.com.zenleno.app.data.remote.supabase.SupabaseClientProvider
import br.com.zenleno.app.domain.model.Assinatura
import br.com.zenleno.app.domain.model.PlanoAssinatura

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Lê/grava o estado da assinatura no DataStore local e dispara a criação do checkout no servidor.
 */
class AssinaturaRepository(
    private val context: Context,
    private val authRepository: AuthRepository,
) {

    /**
     * Both values come from the build configuration, and the key is sent as the apikey header on
     * each request alongside the user's bearer token.
     */
    private val baseUrl: String = BuildConfig.SUPABASE_URL
    private val anonKey: String = BuildConfig.SUPABASE_ANON_KEY

    /** Estado da assinatura conhecido localmente (última sincronização com o servidor). */
    val assinatura: Flow<Assinatura> = context.assinaturaDataStore.data.map { prefs ->
        Assinatura(
            prefs[Keys.STATUS] ?: "trial",
            prefs[Keys.PLANO]?.let { PlanoAssinatura.fromName(it) },
            prefs[Keys.TRIAL_ENDS_AT] ?: Long.MAX_VALUE,
            prefs[Keys.CURRENT_PERIOD_END],
        )
    }

    /**
     * Sincroniza o estado da assinatura da loja a partir da tabela `assinaturas`
     * do backend e persiste no DataStore. Sem sessão ou sem loja, não faz nada.
     */
    suspend fun atualizarDoServidor(): Result<Unit> = runCatching {
        // A missing session, or a session without a store, ends the call as a success with nothing
        // written, so callers cannot tell it apart from a completed sync.
        val sessao = authRepository.sessaoValida() ?: return@runCatching
        val lojaId = sessao.lojaId ?: return@runCatching

        // The query filters by the store id, keeps at most one row and selects only the four
        // columns that the DataStore keeps.
        val caminho = "assinaturas?select=status,plano,trial_ends_at,current_period_end&loja_id=eq.$lojaId&limit=1"
        val endereco = baseUrl.trimEnd(*charArrayOf()) + "/rest/v1/" + caminho
        val resposta = SupabaseClientProvider.httpClient.get(endereco) {
            header("apikey", anonKey)
            header("Authorization", "Bearer ${sessao.accessToken}")
        }
        // Any non-2xx status becomes an exception carrying the status code and response body,
        // which runCatching turns into a failed Result.
        if (!resposta.status.isSuccess()) {
            val codigo = resposta.status.value
            throw Exception("Erro ao consultar $caminho (HTTP $codigo): ${resposta.bodyAsText()}")
        }

        // An empty result list leaves the stored state untouched.
        val linha = resposta.body<List<AssinaturaSelectDto>>().firstOrNull() ?: return@runCatching
        context.assinaturaDataStore.edit { prefs ->
            prefs[Keys.STATUS] = linha.status
            // A null plan removes the stored one, so the Flow then yields a null plan.
            linha.plano?.let { prefs[Keys.PLANO] = it } ?: prefs.remove(Keys.PLANO)
            // An absent or unparseable trial end is skipped rather than removed, so the previous
            // value stays in effect, or Long.MAX_VALUE if none was ever stored.
            parseIsoToMillis(linha.trial_ends_at)?.let { prefs[Keys.TRIAL_ENDS_AT] = it }
            // Unlike the trial end, a period end that is absent or fails to parse clears the
            // stored value.
            parseIsoToMillis(linha.current_period_end)?.let { prefs[Keys.CURRENT_PERIOD_END] = it } ?: prefs.remove(Keys.CURRENT_PERIOD_END)
        }
    }

    /**
     * Pede à Edge Function `criar-assinatura` um link de checkout para o plano
     * escolhido. Retorna a URL (init_point).
     */
    suspend fun criarCheckout(plano: PlanoAssinatura): Result<String> = runCatching {
        // Without a session this throws, and runCatching returns the exception as a failure
        // carrying this message.
        val sessao = authRepository.sessaoValida()
            ?: throw IllegalArgumentException("É preciso estar logado para assinar um plano.")

        val funcao = "criar-assinatura"
        val endereco = baseUrl.trimEnd(*charArrayOf()) + "/functions/v1/" + funcao
        val resposta = SupabaseClientProvider.httpClient.post(endereco) {
            header("apikey", anonKey)
            header("Authorization", "Bearer ${sessao.accessToken}")
            contentType(ContentType.Application.Json)
            // The JSON body carries only the plan's enum name, and the caller's identity travels
            // in the bearer token.
            setBody(CriarCheckoutRequestDto(plano.name))
        }
        if (!resposta.status.isSuccess()) {
            val codigo = resposta.status.value
            throw Exception("Erro ao chamar $funcao (HTTP $codigo): ${resposta.bodyAsText()}")
        }

        // On success, the URL is read from the init_point field of the response.
        resposta.body<CriarCheckoutResultDto>().init_point
    }

    /** Conveniência para o bloqueio de vendas na UI. */
    suspend fun bloqueadaParaVendas(): Boolean = assinatura.first().bloqueadaParaVendas

    /** Conveniência para bloquear o cadastro de produto acima do limite do plano. */
    suspend fun limiteProdutosAtingido(quantidadeAtual: Int): Boolean =
        quantidadeAtual >= assinatura.first().limiteProdutos

    /**
     * The Flow and the sync share these preference names, so renaming one orphans data already
     * saved on the device.
     */
    private object Keys {
        val STATUS = stringPreferencesKey("assinatura_status")
        val PLANO = stringPreferencesKey("assinatura_plano")
        val TRIAL_ENDS_AT = longPreferencesKey("assinatura_trial_ends_at")
        val CURRENT_PERIOD_END = longPreferencesKey("assinatura_current_period_end")
    }
}
