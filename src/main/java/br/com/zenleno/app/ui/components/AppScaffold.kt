package br.com.zenleno.app.ui.components

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import br.com.zenleno.app.domain.model.Assinatura
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.BrancoSuave
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.Creme
import br.com.zenleno.app.ui.theme.Erro
import br.com.zenleno.app.ui.theme.RosaClaro
import br.com.zenleno.app.ui.theme.VerdeClaroSync

// Estruturas Compose globais do app: scaffold padrão e banners globais.

// Estado dos banners globais. São estado do Compose, então todo AppScaffold recompõe quando
// os setters abaixo mudam o conteúdo.
var assinaturaBannerMensagem by mutableStateOf<String?>(null)
    private set
var assinaturaBannerBloqueado by mutableStateOf(false)
    private set
var atualizacaoBannerMensagem by mutableStateOf<String?>(null)
    private set
var atualizacaoBannerUrl by mutableStateOf<String?>(null)
    private set
/** Ação do toque no banner de assinatura; a navegação registra a sua com setOnAssinaturaBannerClick. */
var onAssinaturaBannerClick: () -> Unit = {}
    private set

/**
 * Atualiza o banner de assinatura: sem banner quando ativa; bloqueado quando a assinatura
 * bloqueia vendas; senão mostra os dias restantes do período de teste.
 */
fun atualizarBannerAssinatura(assinatura: Assinatura) {
    val dias = assinatura.diasRestantesTrial
    assinaturaBannerBloqueado = assinatura.bloqueadaParaVendas
    assinaturaBannerMensagem = when {
        // No trial end known yet (no store read from the server): nothing to tell.
        assinatura.ativa || assinatura.trialEndsAt == Long.MAX_VALUE -> null
        assinatura.bloqueadaParaVendas ->
            "Seu período de teste acabou. Toque aqui para assinar e continuar vendendo."
        dias == 0 -> "Seu período de teste termina hoje. Toque aqui para assinar."
        dias == 1 -> "Falta 1 dia do seu período de teste. Toque aqui para assinar."
        else -> "Faltam $dias dias do seu período de teste. Toque aqui para assinar."
    }
}

/** Mostra o banner de nova versão; o toque abre a url. */
fun atualizarBannerDeAtualizacao(versionName: String, url: String) {
    atualizacaoBannerMensagem = "Nova versão $versionName disponível. Toque para atualizar."
    atualizacaoBannerUrl = url
}

fun setOnAssinaturaBannerClick(onClick: () -> Unit) {
    onAssinaturaBannerClick = onClick
}

/**
 * Scaffold padrão das telas do app.
 */
@Composable
fun AppScaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // The banners live inside the top bar slot, stacked below the TopBar the
    // caller passed, so the Scaffold still sees a single top bar.
    //
    // Both banners are shown when both are active simultaneously; top-to-bottom:
    //   1. Assinatura — red/pink.
    //   2. Atualização — green.
    Scaffold(
        modifier = modifier,
        topBar = {
            Column {
                topBar()
                // Read once into a local so the null check and the banner call see the same value,
                // and so it can be passed as a non-null String.
                val assinaturaMensagem = assinaturaBannerMensagem
                if (assinaturaMensagem != null) AssinaturaBanner(assinaturaMensagem, assinaturaBannerBloqueado)
                // Checked separately from the assinatura banner, so either banner can appear alone
                // or both together.
                val atualizacaoMensagem = atualizacaoBannerMensagem
                if (atualizacaoMensagem != null) AtualizacaoBanner(atualizacaoMensagem, atualizacaoBannerUrl)
            }
        },
        bottomBar = bottomBar,
        floatingActionButton = floatingActionButton,
        containerColor = Creme,
        content = content,
    )
}

/**
 * Banner de assinatura. Soft tints it rosa claro with red text. Hard (bloqueado)
 * goes solid red with light text. Tapping it calls onAssinaturaBannerClick.
 */
@Composable
private fun AssinaturaBanner(mensagem: String, bloqueado: Boolean) {
    val corFundo = if (bloqueado) Erro else RosaClaro
    val corTexto = if (bloqueado) BrancoSuave else Erro
    Text(
        text = mensagem,
        modifier = Modifier
            .fillMaxWidth()
            .background(corFundo)
            .clickable { onAssinaturaBannerClick() }
            .padding(vertical = AppSpacing.sm),
        style = AppTypography.caption.copy(color = corTexto, textAlign = TextAlign.Center),
    )
}

/**
 * Faixa verde fixa no topo avisando que existe uma atualização.
 * Toque abre a URL, quando houver.
 */
@Composable
private fun AtualizacaoBanner(mensagem: String, url: String?) {
    // Read here in composable scope, because the click lambda below is not composable and cannot
    // read LocalContext itself.
    val context = LocalContext.current
    Text(
        text = mensagem,
        modifier = Modifier
            .fillMaxWidth()
            .background(VerdeClaroSync)
            .clickable(enabled = url != null) {
                // The enabled flag does not narrow the type inside the lambda, so the null check
                // is still needed to get a non-null String to parse.
                url?.let {
                    // ACTION_VIEW with the parsed Uri leaves it to the system to pick the app that
                    // opens the URL.
                    // With no app able to open it, the tap does nothing.
                    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                }
            }
            .padding(vertical = AppSpacing.sm),
        style = AppTypography.caption.copy(color = Cacau, textAlign = TextAlign.Center),
    )
}
