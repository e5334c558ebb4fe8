/*
 * Draws the screen header. A full-width Creme surface holds one row: back arrow or spacer,
 * optional logo, a title column that fills the free width, and the caller's actions at the end.
 * The row sits below the status bar while the background reaches behind it.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.Creme

/**
 * Barra superior das telas: seta de voltar (showBack), logo da loja (showLogo), título com
 * subtítulo opcional e ações à direita. Sem title, mostra nomeLoja, e sem ele "ZenleNo".
 */
@Composable
fun AppTopBar(
    modifier: Modifier = Modifier,
    showBack: Boolean = false,
    onBack: () -> Unit = {},
    showLogo: Boolean = true,
    title: String? = null,
    subtitle: String? = null,
    nomeLoja: String? = null,
    logoPath: String? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The Creme color is on the outer surface, so the status-bar area behind the padding is
    // painted too.
    Surface(modifier = modifier.fillMaxWidth(), color = Creme) {
        // statusBarsPadding sits inside the surface, which keeps the content below the status bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = AppSpacing.sm, vertical = AppSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showBack) {
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Voltar",
                        tint = Cacau,
                    )
                }
            } else {
                // Without a back button, a small spacer keeps the logo or title off the screen
                // edge.
                Spacer(Modifier.width(AppSpacing.sm))
            }
            if (showLogo) {
                // LogoBox draws the store logo from logoPath in a 36 dp circle. A Storefront icon
                // in CoralDestaque is its fallback.
                LogoBox(
                    logoPath = logoPath,
                    fallbackIcon = Icons.Filled.Storefront,
                    fallbackTint = CoralDestaque,
                    contentDescription = null,
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape),
                )
                // The gap follows the logo only when the logo is shown.
                Spacer(Modifier.width(AppSpacing.md))
            }
            // weight(1f) pushes the actions to the right edge and bounds the title's width so the
            // ellipsis can apply.
            Column(modifier = Modifier.weight(1f)) {
                // Example: with no title and nomeLoja "Loja A", the bar shows "Loja A". With
                // neither set, it shows "ZenleNo".
                Text(
                    text = title ?: nomeLoja ?: "ZenleNo",
                    style = AppTypography.sectionTitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The subtitle is added only when given, so a bar without one keeps a single line
                // of text.
                if (subtitle != null) {
                    Text(text = subtitle, style = AppTypography.caption)
                }
            }
            // The actions keep their own width, which is taken before the weighted title column.
            Row(verticalAlignment = Alignment.CenterVertically, content = actions)
        }
    }
}
