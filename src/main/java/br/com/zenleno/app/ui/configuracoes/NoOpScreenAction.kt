package br.com.zenleno.app.ui.configuracoes

/**
 * Do-nothing callback for parameters that require a () -> Unit.
 */
internal object NoOpScreenAction : () -> Unit { override fun invoke() {} }
