package br.com.zenleno.app.core.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// Arquivo "zenleno_settings" para configurações gerais.
val Context.appDataStore: DataStore<Preferences> by preferencesDataStore(name = "zenleno_settings")

// Arquivo separado só para a sessão.
val Context.sessionDataStore: DataStore<Preferences> by preferencesDataStore(name = "zenleno_session")

// DataStore dedicado aos dados da assinatura.
val Context.assinaturaDataStore: DataStore<Preferences> by preferencesDataStore(name = "zenleno_assinatura")
