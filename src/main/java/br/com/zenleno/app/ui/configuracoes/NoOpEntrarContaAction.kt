package br.com.zenleno.app.ui.configuracoes

/**
 * Default onEntrarConta: does nothing when the caller gives no way to the sign-in.
 */
internal object NoOpEntrarContaAction : () -> Unit { override fun invoke() {} }
