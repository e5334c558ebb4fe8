/*
 * Keeps the signed-in session in the sessionDataStore preferences and exposes it as a Flow of
 * Sessao. salvarSessao writes the user and token fields, while the active store id is written
 * separately by salvarLojaAtiva, and limparSessao wipes both.
 */
package br.com.zenleno.app.data.repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import br.com.zenleno.app.core.util.sessionDataStore
import br.com.zenleno.app.domain.model.Sessao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SessionRepository(private val context: Context) {

    private val keys = object {
        val userId = stringPreferencesKey("user_id")
        val email = stringPreferencesKey("email")
        val accessToken = stringPreferencesKey("access_token")
        val refreshToken = stringPreferencesKey("refresh_token")
        val expiresAt = longPreferencesKey("expires_at")
        val lojaId = stringPreferencesKey("loja_id")
    }

    /**
     * Emits null whenever the access token, user id or refresh token is absent; a missing email
     * becomes "" and a missing expiry becomes 0L.
     */
    val sessao: Flow<Sessao?> = context.sessionDataStore.data.map { prefs ->
        val token = prefs[keys.accessToken] ?: return@map null
        val uid = prefs[keys.userId] ?: return@map null
        val mail = prefs[keys.email] ?: ""
        val refresh = prefs[keys.refreshToken] ?: return@map null
        val exp = prefs[keys.expiresAt] ?: 0L
        val loja = prefs[keys.lojaId]
        Sessao(uid, mail, token, refresh, exp, loja)
    }

    suspend fun salvarSessao(sessao: Sessao) {
        // The store id key is left untouched here, so saving a new session keeps any store chosen
        // earlier.
        context.sessionDataStore.edit { prefs ->
            prefs[keys.userId] = sessao.userId
            prefs[keys.email] = sessao.email
            prefs[keys.accessToken] = sessao.accessToken
            prefs[keys.refreshToken] = sessao.refreshToken
            prefs[keys.expiresAt] = sessao.expiresAt
        }
    }

    suspend fun limparSessao() {
        // Clearing also drops the store id, and sessao then emits null.
        context.sessionDataStore.edit { it.clear() }
    }

    suspend fun salvarLojaAtiva(lojaId: String) {
        context.sessionDataStore.edit { it[keys.lojaId] = lojaId }
    }
}
