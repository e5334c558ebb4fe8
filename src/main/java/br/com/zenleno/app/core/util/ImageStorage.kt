package br.com.zenleno.app.core.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

// Copia a imagem escolhida para o armazenamento interno do app e
// devolve o caminho absoluto (ou null em caso de erro).
fun copyImageToAppStorage(context: Context, sourceUri: Uri, produtoUuid: String): String? {
    return try {
        val dir = File(context.filesDir, "produtos")
        if (!dir.exists()) dir.mkdirs()
        // There is one file per product uuid, so a new image overwrites the previous one.
        val destino = File(dir, "produto_$produtoUuid.jpg")
        context.contentResolver.openInputStream(sourceUri)?.use { input ->
            FileOutputStream(destino).use { output ->
                input.copyTo(output)
            }
        }
        // The name always ends in .jpg, whatever the format of the source.
        destino.absolutePath
    } catch (_: Exception) {
        null
    }
}

// Mesmo conceito de copyImageToAppStorage, para a logo da loja.
fun copyLogoLojaToAppStorage(context: Context, sourceUri: Uri): String? {
    return try {
        val dir = File(context.filesDir, "loja")
        if (!dir.exists()) dir.mkdirs()
        // The name is fixed, so each new logo replaces the earlier one.
        val destino = File(dir, "logo.jpg")
        context.contentResolver.openInputStream(sourceUri)?.use { input ->
            FileOutputStream(destino).use { output ->
                input.copyTo(output)
            }
        }
        destino.absolutePath
    } catch (_: Exception) {
        null
    }
}
