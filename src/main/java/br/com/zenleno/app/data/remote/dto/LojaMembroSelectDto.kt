/*
 * Holds a single loja_id string that kotlinx.serialization maps to and from the field key loja_id.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LojaMembroSelectDto(val loja_id: String)
