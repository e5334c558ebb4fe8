package br.com.zenleno.app.data.repository

import br.com.zenleno.app.BuildConfig
import br.com.zenleno.app.data.remote.dto.VersaoDto
import br.com.zenleno.app.data.remote.supabase.SupabaseClientProvider
import io.ktor.client.call.body
import io.ktor.client.request.get

// Atualização do próprio app: busca um manifesto version.json no site e compara o versionCode
// com o instalado. Silencioso em erro — se estiver sem rede ou o site indisponível, simplesmente
// não oferece atualização.
class AtualizacaoRepository {

    private val siteUrl = BuildConfig.SITE_URL

    // Retorna a atualização disponível (versionCode maior que o instalado) ou null se já está em dia
    // ou se a consulta falhar (rede, etc.).
    suspend fun buscarSeHaAtualizacao(versionCodeAtual: Int): VersaoDto? = runCatching {
        // Network or parse failures end as null through runCatching.
        val versao = SupabaseClientProvider.httpClient.get("$siteUrl/version.json").body<VersaoDto>()
        // Strictly greater: a manifest with the same versionCode as installed (12 vs 12) yields
        // null, while 13 vs 12 offers the update.
        if (versao.versionCode > versionCodeAtual) versao else null
    }.getOrNull()
}
