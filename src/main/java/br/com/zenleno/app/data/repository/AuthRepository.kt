package br.com.zenleno.app.data.repository

import br.com.zenleno.app.BuildConfig
import br.com.zenleno.app.data.remote.dto.AuthResultDto
import br.com.zenleno.app.data.remote.supabase.AuthException
import br.com.zenleno.app.data.remote.supabase.SupabaseAuthClient
import br.com.zenleno.app.domain.model.Sessao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// 1 minuto de margem antes da expiração real
private const val MARGEM_EXPIRACAO_MS = 60_000L

// Repositório de autenticação: orquestra SupabaseAuthClient + SessionRepository.
// Cadastro, login, refresh e logout passam pelo SupabaseAuthClient.
class AuthRepository(
    private val sessionRepository: SessionRepository
) {

    // Flow exposto da sessão atual — emite null quando não há sessão válida.
    val sessao: Flow<Sessao?> = sessionRepository.sessao

    private val baseUrl = BuildConfig.SUPABASE_URL
    private val anonKey = BuildConfig.SUPABASE_ANON_KEY

    // Mutex para serializar a renovação do refresh token — evita refresh concorrente.
    private val refreshMutex = Mutex()

    suspend fun cadastrar(email: String, senha: String): Result<Unit> = runCatching {
        val resultado = SupabaseAuthClient.signUp(baseUrl, anonKey, email, senha)
        salvarResultado(resultado)
    }

    suspend fun login(email: String, senha: String): Result<Unit> = runCatching {
        val resultado = SupabaseAuthClient.signInWithPassword(baseUrl, anonKey, email, senha)
        salvarResultado(resultado)
    }

    suspend fun logout() {
        sessionRepository.limparSessao()
    }

    // Retorna a sessão válida atual, fazendo refresh do token quando expirado.
    // Margem de 60s: considera expirado se agora >= expiresAt - 60s.
    // Se o refresh falhar retorna null; em AuthException também limpa a sessão (exige novo login).
    // Protegido por Mutex para evitar refresh concorrente com o mesmo refresh_token.
    suspend fun sessaoValida(): Sessao? {
        // Snapshot rápido fora do lock para uma resposta imediata quando o token ainda é válido.
        val snapshot = sessionRepository.sessao.first() ?: return null
        val agora = System.currentTimeMillis()

        // With expiresAt 1_000_000 and the 60_000 margin, the snapshot is returned only while
        // agora < 940_000.
        if (agora < snapshot.expiresAt - MARGEM_EXPIRACAO_MS) return snapshot

        // Token expirado ou quase: adquire o lock para serializar o refresh.
        // Dentro do lock, relê a sessão — outro coroutine pode ter feito o refresh.
        return refreshMutex.withLock {
            // The session may have been cleared while waiting for the lock, in which case this
            // returns null.
            val sessaoAtual = sessionRepository.sessao.first() ?: return@withLock null

            // Verifica novamente: outro coroutine pode ter renovado o token enquanto aguardávamos o lock.
            val agoraLock = System.currentTimeMillis()
            // Rechecked under the lock so a token another coroutine already renewed is returned,
            // instead of sending its old refresh token again.
            if (agoraLock < sessaoAtual.expiresAt - MARGEM_EXPIRACAO_MS) return@withLock sessaoAtual

            runCatching {
                val refreshDto = SupabaseAuthClient.refreshToken(
                    baseUrl, anonKey, sessaoAtual.refreshToken
                )
                val agoraAposRefresh = System.currentTimeMillis()
                // copy keeps userId and email; only the tokens and expiry change.
                val novaSessao = sessaoAtual.copy(
                    accessToken = refreshDto.access_token,
                    refreshToken = refreshDto.refresh_token,
                    expiresAt = agoraAposRefresh + (refreshDto.expires_in * 1000)
                )
                sessionRepository.salvarSessao(novaSessao)
                novaSessao
            }.getOrElse { e ->
                if (e is AuthException) {
                    sessionRepository.limparSessao()
                }
                null
            }
        }
    }

    // Converte AuthResultDto em Sessao e persiste.
    private suspend fun salvarResultado(resultado: AuthResultDto) {
        val agora = System.currentTimeMillis()
        val sessao = Sessao(
            userId = resultado.user.id,
            email = resultado.user.email ?: "",
            accessToken = resultado.access_token,
            refreshToken = resultado.refresh_token,
            expiresAt = agora + (resultado.expires_in * 1000)
        )
        sessionRepository.salvarSessao(sessao)
    }
}
