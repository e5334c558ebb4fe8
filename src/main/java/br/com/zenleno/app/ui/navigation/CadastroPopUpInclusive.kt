package br.com.zenleno.app.ui.navigation

import androidx.navigation.PopUpToBuilder

// ── Cadastro → CriarLoja ───────────────────────────────────────────────────────
/**
 * Inclusive removes the login entry as well, leaving cadastro unreachable by back too.
 */
internal val CadastroPopUpInclusive: PopUpToBuilder.() -> Unit = { inclusive = true }
