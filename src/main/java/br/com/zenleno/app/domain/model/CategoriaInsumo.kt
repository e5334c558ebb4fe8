package br.com.zenleno.app.domain.model

/** Categoria fixa de insumo. `fromLabel` cai em OUTROS quando o rótulo não é conhecido. */
enum class CategoriaInsumo(val label: String) {
    INGREDIENTES("Ingredientes"),
    EMBALAGENS("Embalagens"),
    DESCARTAVEIS("Descartáveis"),
    OUTROS("Outros");

    companion object {
        /**
         * Exact, case-sensitive match: "ingredientes", or "Descartaveis" without the accent,
         * becomes OUTROS.
         */
        fun fromLabel(label: String): CategoriaInsumo = entries.find { it.label == label } ?: OUTROS
    }
}
