package br.com.zenleno.app.ui.navigation

import androidx.navigation.PopUpToBuilder
import kotlin.jvm.internal.Lambda

internal object LoginPopUpInclusive : Lambda<Unit>(1), Function1<PopUpToBuilder, Unit> {
    /**
     * Inclusive also removes the login entry itself, not just the entries above it.
     */
    override fun invoke(popUpTo: PopUpToBuilder) { popUpTo.inclusive = true }
}
