/*
 * Wraps only a nome string, serialized by kotlinx.serialization under the field key nome.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LojaRenameDto(val nome: String)
