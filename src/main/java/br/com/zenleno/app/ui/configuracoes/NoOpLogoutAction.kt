package br.com.zenleno.app.ui.configuracoes

/**
 * Default onLogout: does nothing after the sign-out when the caller gives no callback.
 */
internal object NoOpLogoutAction : () -> Unit { override fun invoke() {} }
