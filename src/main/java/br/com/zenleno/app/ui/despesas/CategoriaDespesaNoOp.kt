package br.com.zenleno.app.ui.despesas

/**
 * Classe "lambda" nomeada representando um callback (String) -> Unit sem efeito.
 */
internal object CategoriaDespesaNoOp : (String) -> Unit {
    /**
     * Ignores the chosen category; being an object, every use shares one instance.
     */
    override fun invoke(p1: String) {}
}
