/*
 * Wraps the content in a themed Surface. The clickable or plain overload is chosen by whether
 * onClick is given, and the shadow, shape, color and border stay identical in both.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.BordaSuave
import br.com.zenleno.app.ui.theme.BrancoSuave
import br.com.zenleno.app.ui.theme.CardShape
import br.com.zenleno.app.ui.theme.SombraCard

/**
 * Card padrão do app: fundo BrancoSuave, borda suave e sombra leve, conteúdo empilhado em coluna
 * com contentPadding. Com onClick, o card inteiro é clicável.
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(AppSpacing.lg),
    content: @Composable ColumnScope.() -> Unit,
) {
    // The shadow is added after the caller's modifiers, so padding the caller passes ends up
    // outside the shadow.
    val cardModifier = modifier.shadow(4.dp, CardShape, ambientColor = SombraCard, spotColor = SombraCard)
    // One lambda feeds both branches, so the padded column is built the same way either way.
    val inner: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(contentPadding), content = content)
    }
    // Without onClick the plain Surface is used, so the card does not react to touches.
    if (onClick != null) {
        // This overload makes the whole card respond to clicks.
        Surface(
            onClick = onClick,
            modifier = cardModifier,
            shape = CardShape,
            color = BrancoSuave,
            border = BorderStroke(1.dp, BordaSuave),
            content = inner,
        )
    } else {
        Surface(
            modifier = cardModifier,
            shape = CardShape,
            color = BrancoSuave,
            border = BorderStroke(1.dp, BordaSuave),
            content = inner,
        )
    }
}
