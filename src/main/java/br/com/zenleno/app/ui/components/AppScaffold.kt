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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.brancoSuave
import br.com.zenleno.app.ui.theme.cacau
import br.com.zenleno.app.ui.theme.creme
import br.com.zenleno.app.ui.theme.erro
import br.com.zenleno.app.ui.theme.rosaClaro
import br.com.zenleno.app.ui.theme.verdeClaroSync

// Estruturas Compose globais do app: scaffold padrão e banners globais.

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
        containerColor = creme,
        content = content,
    )
}

/**
 * Banner de assinatura. Soft tints it rosa claro with red text. Hard (bloqueado)
 * goes solid red with light text. Tapping it calls onAssinaturaBannerClick.
 */
@Composable
private fun AssinaturaBanner(mensagem: String, bloqueado: Boolean) {
    val corFundo = if (bloqueado) erro else rosaClaro
    val corTexto = if (bloqueado) brancoSuave else erro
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
            .background(verdeClaroSync)
            .clickable(enabled = url != null) {
                // The enabled flag does not narrow the type inside the lambda, so the null check
                // is still needed to get a non-null String to parse.
                url?.let {
                    // ACTION_VIEW with the parsed Uri leaves it to the system to pick the app that
                    // opens the URL.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                }
            }
            .padding(vertical = AppSpacing.sm),
        style = AppTypography.caption.copy(color = cacau, textAlign = TextAlign.Center),
    )
}
