package br.com.zenleno.app.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun ZenleNoTheme(content: @Composable () -> Unit){
    val view = LocalView.current
    // Compose previews run in edit mode with no real Activity window, so the status bar change is
    // skipped there.
    if (!view.isInEditMode) {
        // If the context is not an Activity, `as?` yields null and the status bar keeps its
        // current icon colors.
        val window = (view.context as? Activity)?.window
        if (window != null) {
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }

    // This theme always uses the light scheme, with no dark variant.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = coralDestaque
            , onPrimary = brancoSuave
            , secondary = rosaDelicado
            , onSecondary = cacau
            , tertiary = caramelo
            , onTertiary = brancoSuave
            , background = creme
            // texto principal
            , onBackground = cacau
            , surface = brancoSuave
            , onSurface = cacau
            , surfaceVariant = rosaClaro
            // texto secundario, legendas
            , onSurfaceVariant = cacau
            , error = erro
            , onError = brancoSuave
            // contorno de campos, linhas, divisores, bordas fracas
            , outline = bordaSuave
        )
        , shapes = appShapes,
        typography = AppMaterialTypography, content = content)
}
