package br.com.zenleno.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Formato JSON esperado:
 *
 * {
 *   "versionCode": 5,
 *   "versionName": "1.0.5",
 *   "url": "https://downloads.example/app-release.apk"
 * }
 */
@Serializable
data class VersaoDto(
    val versionCode: Int,
    val versionName: String,
    val url: String
)
