/*
 * One input used by a product, with its quantity and unit cost.
 */
package br.com.zenleno.app.domain.model

data class ItemFichaTecnica(
    val uuid: String,
    val produtoUuid: String,
    val insumoUuid: String,
    val insumoNome: String,
    val unidadeMedida: String,
    val quantidade: Double,
    val custoUnitarioInsumo: Double,
) {
    /**
     * Recomputed on each read: 0.5 × 12.0 gives 6.0.
     */
    val custoTotal: Double get() = quantidade * custoUnitarioInsumo
}
