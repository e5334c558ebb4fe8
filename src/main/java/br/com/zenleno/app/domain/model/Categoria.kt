/*
 * Fixed product categories, each identified by a display label.
 */
package br.com.zenleno.app.domain.model

enum class Categoria(val label: String) {
    SALGADOS("Salgados"),
    DOCES("Doces"),
    BISCOITOS("Biscoitos"),
    COMBOS("Combos"),
    BEBIDAS("Bebidas"),
    OUTROS("Outros");

    companion object {
        /**
         * The match is exact and case-sensitive, and any unknown label falls back to OUTROS.
         */
        fun fromLabel(label: String): Categoria = entries.find { it.label == label } ?: OUTROS
    }
}
