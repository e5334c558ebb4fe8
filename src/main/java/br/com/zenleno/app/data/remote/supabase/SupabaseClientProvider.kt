package br.com.zenleno.app.data.remote.supabase

import br.com.zenleno.app.data.remote.dto.RpcErrorDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Cliente Ktor compartilhado para falar com o Supabase (PostgREST, Edge Functions e Storage).
 *
 * As chamadas enviam a chave anonima em `apikey` e o JWT do usuario como bearer.
 */
object SupabaseClientProvider {

    val json: Json = Json {
        ignoreUnknownKeys = true
    }

    val httpClient: HttpClient by lazy {
        HttpClient {
            install(ContentNegotiation) {
                json(SupabaseClientProvider.json)
            }
        }
    }

    /**
     * Faz UPSERT em `<baseUrl>/rest/v1/<table>` usando o cabecalho `Prefer: resolution=merge-duplicates`.
     *
     * @throws Exception com a mensagem do servidor caso o status nao seja 2xx.
     */
    suspend inline fun <reified T : Any> upsert(
        baseUrl: String,
        anonKey: String,
        accessToken: String,
        table: String,
        body: T,
    ) {
        val url = "${baseUrl.trimEnd('/')}/rest/v1/$table"
        val response = httpClient.post(url) {
            header("apikey", anonKey)
            header("Authorization", "Bearer $accessToken")
            header("Prefer", "resolution=merge-duplicates,return=minimal")
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) {
            val errorBody = response.bodyAsText()
            throw Exception("Erro ao sincronizar $table (HTTP ${response.status.value}): $errorBody")
        }
    }

    /**
     * Faz POST autenticado em `<baseUrl>/rest/v1/<table>` com `Prefer: return=minimal`,
     * sem mesclar duplicatas.
     *
     * @throws Exception com a mensagem do servidor caso o status nao seja 2xx.
     */
    suspend inline fun <reified T : Any> insertAuthenticated(
        baseUrl: String,
        anonKey: String,
        accessToken: String,
        table: String,
        body: T,
    ) {
        val url = "${baseUrl.trimEnd('/')}/rest/v1/$table"
        val response = httpClient.post(url) {
            header("apikey", anonKey)
            header("Authorization", "Bearer $accessToken")
            header("Prefer", "return=minimal")
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) {
            val errorBody = response.bodyAsText()
            throw Exception("Erro ao salvar em $table (HTTP ${response.status.value}): $errorBody")
        }
    }

    /**
     * GET autenticado em `<baseUrl>/rest/v1/<pathWithQuery>` deserializando o body como T.
     *
     * @param pathWithQuery caminho com query string no formato do PostgREST.
     * @throws Exception com a mensagem do servidor caso o status nao seja 2xx.
     */
    suspend inline fun <reified T : Any> getAuthenticated(
        baseUrl: String,
        anonKey: String,
        accessToken: String,
        pathWithQuery: String,
    ): T {
        val url = "${baseUrl.trimEnd('/')}/rest/v1/$pathWithQuery"
        val response = httpClient.get(url) {
            header("apikey", anonKey)
            header("Authorization", "Bearer $accessToken")
        }
        if (!response.status.isSuccess()) {
            val errorBody = response.bodyAsText()
            throw Exception("Erro ao consultar $pathWithQuery (HTTP ${response.status.value}): $errorBody")
        }
        return response.body()
    }

    /**
     * Update via PATCH em `<baseUrl>/rest/v1/<table>?<filtro>` autenticado pelo JWT do
     * usuario. [filtro] vem em estilo PostgREST (`id=in.(uuid1,uuid2)`).
     */
    suspend inline fun <reified T : Any> updateAuthenticated(
        baseUrl: String,
        anonKey: String,
        accessToken: String,
        table: String,
        filtro: String,
        body: T,
    ) {
        val url = "${baseUrl.trimEnd('/')}/rest/v1/$table?$filtro"
        val response = httpClient.patch(url) {
            header("apikey", anonKey)
            header("Authorization", "Bearer $accessToken")
            header("Prefer", "return=minimal")
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) {
            val errorBody = response.bodyAsText()
            throw Exception("Erro ao atualizar $table (HTTP ${response.status.value}): $errorBody")
        }
    }

    /**
     * Chamada JSON pra uma funcao RPC do PostgREST sob o JWT do usuario.
     * Em caso de erro, usa a mensagem do [RpcErrorDto] quando o body puder ser lido.
     */
    suspend inline fun <reified TBody : Any, reified TResult : Any> rpcAuthenticated(
        baseUrl: String,
        anonKey: String,
        accessToken: String,
        function: String,
        body: TBody?,
    ): TResult {
        val url = "${baseUrl.trimEnd('/')}/rest/v1/rpc/$function"
        val response = httpClient.post(url) {
            header("apikey", anonKey)
            header("Authorization", "Bearer $accessToken")
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) {
            val mensagem = runCatching {
                json.decodeFromString(RpcErrorDto.serializer(), response.bodyAsText()).message
            }.getOrNull()
            throw Exception(mensagem ?: "Erro ao chamar $function (HTTP ${response.status.value})")
        }
        return response.body()
    }

    /**
     * Invoca uma Edge Function em `<baseUrl>/functions/v1/<function>`.
     */
    suspend inline fun <reified TBody : Any, reified TResult : Any> invokeFunction(
        baseUrl: String,
        anonKey: String,
        accessToken: String,
        function: String,
        body: TBody?,
    ): TResult {
        val url = "${baseUrl.trimEnd('/')}/functions/v1/$function"
        val response = httpClient.post(url) {
            header("apikey", anonKey)
            header("Authorization", "Bearer $accessToken")
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) {
            val detail = response.bodyAsText()
            throw Exception("Erro ao chamar $function (HTTP ${response.status.value}): $detail")
        }
        return response.body()
    }

    /**
     * Upload de bytes pra Supabase Storage usando o JWT do usuario. Retorna a URL publica
     * do arquivo no bucket.
     *
     * @throws Exception com a mensagem do servidor caso o status nao seja 2xx.
     */
    suspend fun uploadFile(
        baseUrl: String,
        anonKey: String,
        accessToken: String,
        bucket: String,
        path: String,
        bytes: ByteArray,
        contentType: String,
    ): String {
        val cleanBase = baseUrl.trimEnd('/')
        val url = "$cleanBase/storage/v1/object/$bucket/$path"
        val response = httpClient.post(url) {
            header("apikey", anonKey)
            header("Authorization", "Bearer $accessToken")
            header("x-upsert", "true")
            contentType(io.ktor.http.ContentType.parse(contentType))
            setBody(bytes)
        }
        if (!response.status.isSuccess()) {
            throw Exception("Erro ao enviar $bucket/$path (HTTP ${response.status.value}): ${response.bodyAsText()}")
        }
        return "$cleanBase/storage/v1/object/public/$bucket/$path"
    }
}
