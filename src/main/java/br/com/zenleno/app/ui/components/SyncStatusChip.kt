/*
 * Shows the sync state as a pill-shaped chip holding a small icon and the state's label. The
 * private style extension turns each SyncChipState into a background color, a foreground color and
 * an icon. SyncStatusChip builds that style once per composition and passes the foreground both as
 * the Surface content color, which tints the icon, and as the text color.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import br.com.zenleno.app.domain.model.SyncChipState
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Caramelo
import br.com.zenleno.app.ui.theme.Erro
import br.com.zenleno.app.ui.theme.VerdeClaroSync
import br.com.zenleno.app.ui.theme.VerdeSync

/**
 * Holds everything that varies by state, so the chip layout itself needs no branching.
 */
private data class SyncChipStyle(
    val background: Color,
    val foreground: Color,
    val icon: ImageVector,
)

/**
 * The when is used as an expression with no else branch, so adding a value to SyncChipState stops
 * compilation until a style is added for it here.
 */
private fun SyncChipState.style(): SyncChipStyle = when (this) {
    SyncChipState.SINCRONIZADO -> SyncChipStyle(
        background = VerdeClaroSync,
        foreground = VerdeSync,
        icon = Icons.Filled.CheckCircle,
    )
    /**
     * PENDENTE and SEM_INTERNET share the same caramel tint at 0.18 alpha and differ only in their
     * icon.
     */
    SyncChipState.PENDENTE -> SyncChipStyle(
        background = Caramelo.copy(alpha = 0.18f),
        foreground = Caramelo,
        icon = Icons.Filled.CloudUpload,
    )
    SyncChipState.SEM_INTERNET -> SyncChipStyle(
        background = Caramelo.copy(alpha = 0.18f),
        foreground = Caramelo,
        icon = Icons.Filled.CloudOff,
    )
    /**
     * The error background uses a slightly lower alpha, 0.15, over the error color.
     */
    SyncChipState.ERRO -> SyncChipStyle(
        background = Erro.copy(alpha = 0.15f),
        foreground = Erro,
        icon = Icons.Filled.ErrorOutline,
    )
}

/**
 * Chip de status de sincronização.
 */
@Composable
fun SyncStatusChip(
    state: SyncChipState,
    modifier: Modifier = Modifier,
) {
    val style = state.style()
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = style.background,
        contentColor = style.foreground,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = AppSpacing.md, vertical = AppSpacing.xs),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = style.icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
            Text(
                text = state.label,
                style = AppTypography.caption.copy(color = style.foreground),
            )
        }
    }
}
