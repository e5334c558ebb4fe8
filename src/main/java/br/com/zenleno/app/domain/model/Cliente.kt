package br.com.zenleno.app.domain.model

/** Cliente da loja: nome e celular. */
data class Cliente(
    val uuid: String,
    val nome: String,
    val celular: String,
    val createdAt: Long,
    val updatedAt: Long
)
