package br.com.zenleno.app.ui.configuracoes

/**
 * A second do-nothing callback that behaves the same as NoOpScreenAction.
 */
internal object NoOpScreenAction2 : () -> Unit { override fun invoke() {} }
