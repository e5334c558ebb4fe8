/*
 * Connects FotoProdutoPicker to the camera and gallery launchers that the caller supplies. It
 * shows the current fotoPath from the form state.
 */
package br.com.zenleno.app.ui.produtos

import androidx.compose.runtime.Composable

/**
 * Seletor de foto do produto
 */
class ProdutoFotoItem(
    private val state: androidx.compose.runtime.State<ProdutoFormUiState>,
    private val context: android.content.Context,
    private val cameraLauncher: androidx.activity.compose.ManagedActivityResultLauncher<android.net.Uri, Boolean>,
    private val cameraUri: androidx.compose.runtime.MutableState<android.net.Uri?>,
    private val galleryLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, android.net.Uri?>
) {
    @Composable
    operator fun invoke() {
        // The camera option creates the camera folder in the cache if it is missing and names a
        // temp JPEG with the current millis. It exposes that file through the app's FileProvider
        // authority, and getUriForFile throws if no matching provider is declared. The URI is
        // stored in cameraUri before launching because the camera launcher returns only a Boolean.
        // The gallery option asks for any image MIME type.
        FotoProdutoPicker(
            fotoPath = state.value.fotoPath,
            onTirarFoto = {
                val cameraDir = java.io.File(context.cacheDir, "camera")
                cameraDir.mkdirs()
                val tempFile = java.io.File(cameraDir, "temp_${System.currentTimeMillis()}.jpg")
                val uri = androidx.core.content.FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    tempFile
                )
                cameraUri.value = uri
                cameraLauncher.launch(uri)
            },
            onEscolherGaleria = {
                galleryLauncher.launch("image/*")
            }
        )
    }
}
