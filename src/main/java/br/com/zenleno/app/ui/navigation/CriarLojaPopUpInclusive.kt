package br.com.zenleno.app.ui.navigation

import androidx.navigation.PopUpToBuilder
import kotlin.jvm.internal.Lambda

// ── CriarLoja → Dashboard ──────────────────────────────────────────────────────
internal object CriarLojaPopUpInclusive : Lambda<Unit>(1), Function1<PopUpToBuilder, Unit> {
    /**
     * Inclusive removes the criar_loja entry itself, not only entries above it.
     */
    override fun invoke(popUpTo: PopUpToBuilder) { popUpTo.inclusive = true }
}
