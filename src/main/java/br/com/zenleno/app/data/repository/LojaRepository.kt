package br.com.zenleno.app.data.repository

import br.com.zenleno.app.BuildConfig
import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.data.local.database.AppDatabase
import br.com.zenleno.app.data.remote.dto.AceitarConviteRequestDto
import br.com.zenleno.app.data.remote.dto.ConviteInsertDto
import br.com.zenleno.app.data.remote.dto.LojaInsertDto
import br.com.zenleno.app.data.remote.dto.LojaMembroInsertDto
import br.com.zenleno.app.data.remote.dto.LojaMembroSelectDto
import br.com.zenleno.app.data.remote.dto.LojaNomeSelectDto
import br.com.zenleno.app.data.remote.dto.RpcErrorDto
import br.com.zenleno.app.data.remote.supabase.SupabaseClientProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

/**
 * 32 symbols; I, O, 0 and 1 are absent.
 */
private const val ALFABETO_CODIGO_CONVITE = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

/**
 * Loja e multiusuário.
 *
 * Regra: criar loja ou aceitar um convite torna aquela a loja ATIVA do aparelho
 * (`sessionRepository.salvarLojaAtiva`). Trocar a loja ativa limpa os dados locais.
 *
 * Aqui também se criam convites da loja ativa e se aceitam convites
 * via a RPC `aceitar_convite`.
 */
class LojaRepository(
    private val sessionRepository: SessionRepository,
    private val authRepository: AuthRepository,
    private val configuracaoRepository: ConfiguracaoRepository,
    private val produtoRepository: ProdutoRepository,
    private val database: AppDatabase,
) {
    private val baseUrl = BuildConfig.SUPABASE_URL
    private val anonKey = BuildConfig.SUPABASE_ANON_KEY

    /**
     * Cria a loja do usuário logado e a torna a loja ativa.
     * - Insere a loja em `lojas` e o vínculo em `loja_membros`.
     * - Salva a loja ativa, o nome da loja e seeda os produtos iniciais (se a loja estiver vazia).
     */
    suspend fun criarLoja(nome: String): Result<Unit> = runCatching {
        val sessao = authRepository.sessaoValida()
            ?: throw IllegalArgumentException("É preciso estar logado para criar uma loja.")

        val novaLojaId = generateUuid()
        SupabaseClientProvider.httpClient.post("${baseUrl.trimEnd('/')}/rest/v1/lojas") {
            header("apikey", anonKey)
            header("Authorization", "Bearer ${sessao.accessToken}")
            header("Prefer", "return=minimal")
            contentType(ContentType.Application.Json)
            setBody(LojaInsertDto(novaLojaId, nome))
        }.consumirOuFalhar("lojas")

        SupabaseClientProvider.httpClient.post("${baseUrl.trimEnd('/')}/rest/v1/loja_membros") {
            header("apikey", anonKey)
            header("Authorization", "Bearer ${sessao.accessToken}")
            header("Prefer", "return=minimal")
            contentType(ContentType.Application.Json)
            setBody(LojaMembroInsertDto(generateUuid(), novaLojaId, sessao.userId))
        }.consumirOuFalhar("loja_membros")

        ativarLoja(novaLojaId, criandoLojaPropria = true)
        configuracaoRepository.setNomeLoja(nome)
        produtoRepository.seedIfEmpty()
    }

    /**
     * Descobre em qual loja o usuário está (por exemplo após um login em outro aparelho
     * ou após uma reinstalação) e ativa essa loja localmente, atualizando os dados locais
     * da loja.
     *
     * Retorna o id da loja ativa, ou null se o usuário ainda não pertence a nenhuma.
     */
    suspend fun buscarLojaAtivaRemota(): Result<String?> = runCatching {
        val sessao = authRepository.sessaoValida() ?: return@runCatching null
        val caminho = "loja_membros?select=loja_id&user_id=eq.${sessao.userId}&limit=1"
        val membros = SupabaseClientProvider.httpClient.get("${baseUrl.trimEnd('/')}/rest/v1/$caminho") {
            header("apikey", anonKey)
            header("Authorization", "Bearer ${sessao.accessToken}")
        }.consumir<List<LojaMembroSelectDto>>(caminho)

        val lojaId = membros.firstOrNull()?.loja_id ?: return@runCatching null
        ativarLoja(lojaId, criandoLojaPropria = false)
        atualizarDadosLocaisDaLoja(sessao.accessToken, lojaId)
        lojaId
    }

    /**
     * Cria um convite da loja ativa e devolve o código para mostrar ao admin.
     */
    suspend fun criarConvite(): Result<String> = runCatching {
        val sessao = authRepository.sessaoValida()
            ?: throw IllegalArgumentException("É preciso estar logado para convidar alguém.")
        val lojaId = sessao.lojaId
            ?: throw IllegalArgumentException("Crie sua loja antes de convidar alguém.")

        // Gera o código no cliente. O alfabeto omite caracteres ambíguos (0, O, 1, I).
        val aleatorio = SecureRandom().asKotlinRandom()
        val codigo = (1..8).map { ALFABETO_CODIGO_CONVITE.random(aleatorio) }.joinToString("")

        // INSERT direto em `convites`, na loja ativa do próprio usuário.
        SupabaseClientProvider.httpClient.post("${baseUrl.trimEnd('/')}/rest/v1/convites") {
            header("apikey", anonKey)
            header("Authorization", "Bearer ${sessao.accessToken}")
            header("Prefer", "return=minimal")
            contentType(ContentType.Application.Json)
            setBody(
                ConviteInsertDto(
                    generateUuid(),
                    lojaId,
                    codigo,
                    sessao.userId,
                )
            )
        }.consumirOuFalhar("convites")

        codigo
    }

    /**
     * Aceita um convite via RPC. Se der certo, a loja vinculada vira a ativa.
     */
    suspend fun aceitarConvite(codigo: String): Result<Unit> = runCatching {
        val sessao = authRepository.sessaoValida()
            ?: throw IllegalArgumentException("É preciso estar logado para entrar com um convite.")

        val response = SupabaseClientProvider.httpClient.post("${baseUrl.trimEnd('/')}/rest/v1/rpc/aceitar_convite") {
            header("apikey", anonKey)
            header("Authorization", "Bearer ${sessao.accessToken}")
            contentType(ContentType.Application.Json)
            setBody(AceitarConviteRequestDto(codigo.trim().uppercase()))
        }
        if (response.status.isSuccess()) {
            // A RPC devolve o id como string JSON (entre aspas); body<String>() traria as aspas.
            val novaLojaId = SupabaseClientProvider.json.decodeFromString<String>(response.bodyAsText())
            ativarLoja(novaLojaId, criandoLojaPropria = false)
            atualizarDadosLocaisDaLoja(sessao.accessToken, novaLojaId)
        } else {
            val mensagem = runCatching {
                SupabaseClientProvider.json.decodeFromString<RpcErrorDto>(response.bodyAsText()).message
            }.getOrNull()
            throw Exception(mensagem ?: "Erro ao chamar aceitar_convite (HTTP ${response.status.value})")
        }
    }

    /**
     * Aplica o nome e o logotipo da loja (vindos do servidor) nas configurações LOCAIS.
     */
    private suspend fun atualizarDadosLocaisDaLoja(accessToken: String, lojaId: String) {
        val caminho = "lojas?select=nome,logo_url&id=eq.$lojaId&limit=1"
        val loja = SupabaseClientProvider.httpClient.get("${baseUrl.trimEnd('/')}/rest/v1/$caminho") {
            header("apikey", anonKey)
            header("Authorization", "Bearer $accessToken")
        }.consumir<List<LojaNomeSelectDto>>(caminho).firstOrNull() ?: return
        configuracaoRepository.setNomeLoja(loja.nome)
        loja.logo_url?.let { configuracaoRepository.setLogoUrl(it) }
    }

    /**
     * Torna a loja informada a ativa. Se a loja mudou em relação à anterior (ou se não
     * havia anterior e não é a criação da própria loja), limpa os dados locais.
     */
    private suspend fun ativarLoja(novaLojaId: String, criandoLojaPropria: Boolean) {
        val anterior = configuracaoRepository.getUltimaLojaAtiva()
        val trocouDeLoja = (anterior != null && anterior != novaLojaId)
            || (!criandoLojaPropria && anterior == null)
        if (trocouDeLoja) {
            withContext(Dispatchers.IO) { database.clearAllTables() }
        }
        configuracaoRepository.setUltimaLojaAtiva(novaLojaId)
        sessionRepository.salvarLojaAtiva(novaLojaId)
    }

    /** Falha com o corpo da resposta se a gravação em [tabela] não deu certo. */
    private suspend fun HttpResponse.consumirOuFalhar(tabela: String) {
        if (!status.isSuccess()) {
            throw Exception("Erro ao salvar em $tabela (HTTP ${status.value}): ${bodyAsText()}")
        }
    }

    /** Lê o corpo da consulta a [caminho], ou falha com o corpo da resposta. */
    private suspend inline fun <reified T> HttpResponse.consumir(caminho: String): T {
        if (!status.isSuccess()) {
            throw Exception("Erro ao consultar $caminho (HTTP ${status.value}): ${bodyAsText()}")
        }
        return body()
    }
}
