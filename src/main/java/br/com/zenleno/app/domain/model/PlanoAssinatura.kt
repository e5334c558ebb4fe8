/*
 * Subscription tiers with a label, a product limit and a monthly price.
 */
package br.com.zenleno.app.domain.model

enum class PlanoAssinatura(
    val label: String,
    val limiteProdutos: Int,
    val precoMensal: Double,
) {
    SEMENTE("Semente", 25, 29.90),
    BROTO("Broto", 50, 39.90),
    COLHEITA("Colheita", 100, 49.90),
    POMAR("Pomar", 200, 69.90);

    companion object {
        /**
         * Matches the constant name, not the label: "BROTO" works, while "Broto" gives null.
         */
        fun fromName(nome: String): PlanoAssinatura? = entries.firstOrNull { it.name == nome }
    }
}
