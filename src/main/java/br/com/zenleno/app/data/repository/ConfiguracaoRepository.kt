/*
 * Keeps the app's settings in the shared preferences DataStore under fixed keys and exposes them
 * as one Configuracao flow. Reads either collect that flow, which fills absent keys with defaults,
 * or take a single snapshot with first(). Each setter writes one key in its own edit transaction,
 * after which the flow emits a new Configuracao.
 */
package br.com.zenleno.app.data.repository

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import br.com.zenleno.app.core.util.generateUuid
import br.com.zenleno.app.core.util.appDataStore
import br.com.zenleno.app.domain.model.Configuracao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ConfiguracaoRepository(private val context: Context) {

    /**
     * These strings are the names saved on disk; renaming one leaves the old value unread, so the
     * flow falls back to its default.
     */
    private object Keys {
        val NOME_LOJA = stringPreferencesKey("nome_loja")
        val SLOGAN = stringPreferencesKey("slogan")
        val DEVICE_ID = stringPreferencesKey("device_id")
        val SYNC_ENABLED = booleanPreferencesKey("sync_enabled")
        val LAST_FULL_SYNC_AT = longPreferencesKey("last_full_sync_at")
        val LOGO_PATH = stringPreferencesKey("logo_path")
        val LOGO_URL = stringPreferencesKey("logo_url")
        val TEMA_COR = stringPreferencesKey("tema_cor")
        val ULTIMA_LOJA_ATIVA = stringPreferencesKey("ultima_loja_ativa")
    }

    /**
     * Rebuilt on every DataStore emission. An absent key gives its default, e.g. no tema_cor gives
     * "AZUL". lastFullSyncAt, logoPath and logoUrl stay null until set. ULTIMA_LOJA_ATIVA is not
     * part of this object.
     */
    val configuracao: Flow<Configuracao> = context.appDataStore.data.map { prefs ->
        Configuracao(
            nomeLoja        = prefs[Keys.NOME_LOJA]        ?: "Minha Loja",
            slogan          = prefs[Keys.SLOGAN]           ?: "",
            deviceId        = prefs[Keys.DEVICE_ID]        ?: "",
            syncEnabled     = prefs[Keys.SYNC_ENABLED]     ?: false,
            lastFullSyncAt  = prefs[Keys.LAST_FULL_SYNC_AT],
            logoPath        = prefs[Keys.LOGO_PATH],
            logoUrl         = prefs[Keys.LOGO_URL],
            temaCor         = prefs[Keys.TEMA_COR]         ?: "AZUL"
        )
    }

    /**
     * Retorna o ID local do dispositivo, gerando e salvando um novo se ainda não existir.
     */
    suspend fun getOrCreateDeviceId(): String {
        // first() takes the current snapshot and stops collecting.
        val existing = context.appDataStore.data.first()[Keys.DEVICE_ID]
        if (existing != null) return existing
        val newId = generateUuid()
        // Another call may have stored its id meanwhile; the first stored id is kept and returned.
        return context.appDataStore.edit { if (it[Keys.DEVICE_ID] == null) it[Keys.DEVICE_ID] = newId }[Keys.DEVICE_ID] ?: newId
    }

    /**
     * Each setter is a separate transaction, so changing several fields emits several Configuracao
     * values in turn.
     */
    suspend fun setNomeLoja(value: String) {
        context.appDataStore.edit { it[Keys.NOME_LOJA] = value }
    }

    suspend fun setSlogan(value: String) {
        context.appDataStore.edit { it[Keys.SLOGAN] = value }
    }

    suspend fun setSyncEnabled(value: Boolean) {
        context.appDataStore.edit { it[Keys.SYNC_ENABLED] = value }
    }

    /**
     * No setter removes a key, so once a nullable field is written it never reads as null again.
     */
    suspend fun setLastFullSyncAt(value: Long) {
        context.appDataStore.edit { it[Keys.LAST_FULL_SYNC_AT] = value }
    }

    suspend fun setLogoPath(value: String) {
        context.appDataStore.edit { it[Keys.LOGO_PATH] = value }
    }

    suspend fun setLogoUrl(value: String) {
        context.appDataStore.edit { it[Keys.LOGO_URL] = value }
    }

    suspend fun setTemaCor(value: String) {
        context.appDataStore.edit { it[Keys.TEMA_COR] = value }
    }

    /**
     * Null until setUltimaLojaAtiva has been called, since this key has no default.
     */
    suspend fun getUltimaLojaAtiva(): String? =
        context.appDataStore.data.first()[Keys.ULTIMA_LOJA_ATIVA]

    suspend fun setUltimaLojaAtiva(value: String) {
        context.appDataStore.edit { it[Keys.ULTIMA_LOJA_ATIVA] = value }
    }
}
