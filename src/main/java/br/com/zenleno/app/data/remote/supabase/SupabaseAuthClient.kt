/*
 * Sends sign-up, password sign-in and token-refresh requests to the Supabase auth endpoints and
 * turns each reply into an AuthResultDto or an AuthException. The three entry functions only build
 * the endpoint URL and the request body, then all pass through enviar, which posts JSON on the
 * shared httpClient and hands the response to parseAuthResponse. Failed replies are decoded into
 * AuthErrorDto when possible and reworded by traduzirErro.
 */
package br.com.zenleno.app.data.remote.supabase

import br.com.zenleno.app.data.remote.dto.AuthErrorDto
import br.com.zenleno.app.data.remote.dto.AuthResultDto
import br.com.zenleno.app.data.remote.dto.EmailPasswordRequestDto
import br.com.zenleno.app.data.remote.dto.RefreshTokenRequestDto

import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * Chama o serviço de autenticação do Supabase (GoTrue).
 */
object SupabaseAuthClient {

    internal suspend fun signUp(baseUrl: String, anonKey: String, email: String, password: String): AuthResultDto =
        enviar(
            url = "${baseUrl.trimEnd('/')}/auth/v1/signup",
            anonKey = anonKey,
            corpo = EmailPasswordRequestDto(email, password)
        )

    internal suspend fun signInWithPassword(baseUrl: String, anonKey: String, email: String, password: String): AuthResultDto =
        enviar(
            url = "${baseUrl.trimEnd('/')}/auth/v1/token?grant_type=password",
            anonKey = anonKey,
            corpo = EmailPasswordRequestDto(email, password)
        )

    /**
     * Only the refresh token is sent here, with no e-mail or password.
     */
    internal suspend fun refreshToken(baseUrl: String, anonKey: String, refreshToken: String): AuthResultDto =
        enviar(
            url = "${baseUrl.trimEnd('/')}/auth/v1/token?grant_type=refresh_token",
            anonKey = anonKey,
            corpo = RefreshTokenRequestDto(refreshToken)
        )

    // Inline e reified para que o corpo seja serializado com o tipo concreto do DTO.
    private suspend inline fun <reified T> enviar(url: String, anonKey: String, corpo: T): AuthResultDto {
        // The anon key goes in the apikey header of every call, and no Authorization header is
        // set.
        val response = SupabaseClientProvider.httpClient.post(url) {
            header("apikey", anonKey)
            contentType(ContentType.Application.Json)
            setBody(corpo)
        }
        return parseAuthResponse(response)
    }

    private suspend fun parseAuthResponse(response: HttpResponse): AuthResultDto {
        return if (response.status.isSuccess()) {
            response.body<AuthResultDto>()
        } else {
            val texto = response.bodyAsText()
            // runCatching turns an empty or non-JSON error body into null instead of an exception,
            // which leads to the generic HTTP message.
            val erro = runCatching {
                SupabaseClientProvider.json.decodeFromString<AuthErrorDto>(texto)
            }.getOrNull()
            // The first non-null of msg, error_description and error is used.
            val mensagemOriginal = erro?.msg ?: erro?.error_description ?: erro?.error
            throw AuthException(traduzirErro(mensagemOriginal, response.status.value))
        }
    }

    /** Deixa as mensagens de erro do servidor em português. */
    private fun traduzirErro(mensagemOriginal: String?, statusCode: Int): String {
        // For example, status 503 with an unreadable body gives "Não foi possível conectar (HTTP
        // 503). Tente novamente."
        val msg = mensagemOriginal ?: return "Não foi possível conectar (HTTP $statusCode). Tente novamente."
        // Matching is a case-insensitive substring test, and the first branch that matches wins.
        // Any message not listed here is returned unchanged, in the server's own wording.
        return when {
            msg.contains("already registered", ignoreCase = true) ->
                "Este e-mail já está cadastrado."
            msg.contains("Invalid login credentials", ignoreCase = true) ->
                "E-mail ou senha incorretos."
            msg.contains("Password should be at least", ignoreCase = true) ->
                "A senha deve ter pelo menos 6 caracteres."
            msg.contains("Unable to validate email", ignoreCase = true) ->
                "Digite um e-mail válido."
            else -> msg
        }
    }
}
