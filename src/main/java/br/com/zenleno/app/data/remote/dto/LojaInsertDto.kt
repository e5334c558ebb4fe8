/*
 * Serializable payload holding the id and nome sent to insert a loja.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LojaInsertDto(val id: String, val nome: String)
