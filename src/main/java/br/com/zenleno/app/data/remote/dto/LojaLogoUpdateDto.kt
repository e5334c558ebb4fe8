/*
 * Serializable payload whose single logo_url field, encoded under that exact key, updates a loja's
 * logo.
 */
package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LojaLogoUpdateDto(val logo_url: String)
