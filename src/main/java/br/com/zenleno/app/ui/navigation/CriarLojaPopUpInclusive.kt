package br.com.zenleno.app.ui.navigation

import androidx.navigation.PopUpToBuilder

// ── CriarLoja → Dashboard ──────────────────────────────────────────────────────
/**
 * Inclusive removes the criar_loja entry itself, not only entries above it.
 */
internal val CriarLojaPopUpInclusive: PopUpToBuilder.() -> Unit = { inclusive = true }
