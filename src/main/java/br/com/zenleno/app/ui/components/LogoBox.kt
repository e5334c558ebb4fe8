/*
 * Shows either a loaded image or an icon inside a box painted RosaClaro. The choice depends only
 * on whether logoPath is null.
 */
package br.com.zenleno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

import br.com.zenleno.app.ui.theme.RosaClaro

/**
 * Logo da loja: a imagem em logoPath, ou fallbackIcon sobre RosaClaro quando não há logo. O
 * tamanho e o recorte vêm do modifier do chamador.
 */
@Composable
fun LogoBox(
    logoPath: String?,
    fallbackIcon: ImageVector,
    fallbackTint: Color,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    // The background sits under the image too. It shows through while the image is still loading
    // or if it cannot be drawn.
    Box(
        modifier = modifier.background(RosaClaro),
        contentAlignment = Alignment.Center,
    ) {
        // Only null selects the fallback. An empty or unreadable path still goes to AsyncImage, so
        // the icon is not shown in that case.
        if (logoPath != null) {
            // fillMaxSize with Crop fills the caller's box completely and crops the image to keep
            // its aspect ratio.
            AsyncImage(
                model = logoPath,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // The icon keeps its default size and is centred by the box.
            Icon(imageVector = fallbackIcon, contentDescription = contentDescription, tint = fallbackTint)
        }
    }
}
