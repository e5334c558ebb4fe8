package br.com.zenleno.app.data.remote.supabase

/**
 * Erro de autenticação com mensagem amigável em português.
 */
class AuthException(message: String) : Exception(message)
