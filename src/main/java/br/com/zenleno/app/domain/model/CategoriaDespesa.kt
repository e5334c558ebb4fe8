package br.com.zenleno.app.domain.model

/** Categoria fixa de despesa operacional. `fromLabel` cai em OUTROS quando o rótulo não é conhecido. */
enum class CategoriaDespesa(val label: String) {
    ALUGUEL("Aluguel"),
    ENERGIA_AGUA("Energia/Água/Gás"),
    EMBALAGEM("Embalagem"),
    TRANSPORTE("Transporte/Entrega"),
    MARKETING("Marketing"),
    MANUTENCAO("Manutenção"),
    OUTROS("Outros");

    companion object {
        /**
         * The full label must match, accents and slashes included, so "Energia/Agua/Gas" maps to
         * OUTROS.
         */
        fun fromLabel(label: String): CategoriaDespesa = entries.find { it.label == label } ?: OUTROS
    }
}
