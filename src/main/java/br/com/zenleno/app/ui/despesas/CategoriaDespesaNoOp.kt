package br.com.zenleno.app.ui.despesas

/**
 * No-op onValueChange for the read-only category field.
 */
internal object CategoriaDespesaNoOp : (String) -> Unit {
    /**
     * Ignores the typed text; being an object, every use shares one instance.
     */
    override fun invoke(it: String) {}
}
