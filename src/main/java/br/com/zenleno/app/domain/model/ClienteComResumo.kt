package br.com.zenleno.app.domain.model

/** `Cliente` com os totais das suas compras. */
data class ClienteComResumo(
    val cliente: Cliente,
    val totalGasto: Double,
    val quantidadeCompras: Int,
    val ultimaCompraEm: Long?
) {
    /**
     * No purchases gives 0.0 instead of dividing by zero; 150.0 over 3 gives 50.0.
     */
    val ticketMedio: Double get() = if (quantidadeCompras > 0) totalGasto / quantidadeCompras else 0.0
}
