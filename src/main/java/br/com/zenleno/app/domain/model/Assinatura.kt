package br.com.zenleno.app.domain.model

/**
 * Estado da assinatura que o app exibe e usa para bloqueio.
 */
data class Assinatura(
    // "trial" por padrão; "ativa" indica assinatura em vigor.
    val status: String = "trial",
    val plano: PlanoAssinatura? = null,
    val trialEndsAt: Long = 0L,
    val currentPeriodEnd: Long? = null
) {
    val emTrial: Boolean get() = status == "trial"
    /**
     * With the default trialEndsAt of 0, the trial counts as already expired.
     */
    val trialExpirado: Boolean get() = System.currentTimeMillis() > trialEndsAt

    val ativa: Boolean get() = status == "ativa"

    /**
     * Bloqueia novas vendas quando a assinatura não está ativa e o trial já acabou
     * (ou o status não é de trial).
     */
    val bloqueadaParaVendas: Boolean
        get() = !ativa && (!emTrial || trialExpirado)

    /** Limite de produtos do plano. Assinaturas sem `plano` usam o limite de POMAR. */
    val limiteProdutos: Int get() = (plano ?: PlanoAssinatura.POMAR).limiteProdutos

    val diasRestantesTrial: Int
        get() {
            if (!emTrial) return 0
            val diff = trialEndsAt - System.currentTimeMillis()
            // Counts whole days, truncated: 1.9 days left shows 1, and a past end date clamps to 0
            // instead of going negative.
            return (diff / 86_400_000L).coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
        }
}
