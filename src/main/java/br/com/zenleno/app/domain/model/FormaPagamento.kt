/*
 * Enum whose constants each carry a display label.
 */
package br.com.zenleno.app.domain.model

enum class FormaPagamento(val label: String) {
    DINHEIRO("Dinheiro"),
    PIX("Pix"),
    CARTAO_CREDITO("Cartão de crédito"),
    CARTAO_DEBITO("Cartão de débito");

    companion object {
        /**
         * Exact, case-sensitive match; any unknown label, such as "pix", falls back to DINHEIRO
         * instead of throwing.
         */
        fun fromLabel(label: String): FormaPagamento =
            entries.firstOrNull { it.label == label } ?: DINHEIRO
    }
}
