package br.com.zenleno.app.ui.components

/** No-op default action used by ClientCard. */
internal object ClientCardEmptyAction : () -> Unit {
    /**
     * Ignores the call, so ClientCard can always invoke its action.
     */
    override fun invoke() = Unit
}
