package br.com.zenleno.app.ui.navigation

import androidx.navigation.PopUpToBuilder
import kotlin.jvm.internal.Lambda

// ── Cadastro → CriarLoja ───────────────────────────────────────────────────────
internal object CadastroPopUpInclusive : Lambda<Unit>(1), Function1<PopUpToBuilder, Unit> {
    /**
     * Inclusive removes the login entry as well, leaving cadastro unreachable by back too.
     */
    override fun invoke(popUpTo: PopUpToBuilder) { popUpTo.inclusive = true }
}
