/*
 * Empty completion callback given to zerarDados, so nothing runs afterwards.
 */
package br.com.zenleno.app.ui.configuracoes

internal object NoOpZerarDadosAction : () -> Unit { override fun invoke() {} }
