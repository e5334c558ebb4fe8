/*
 * Wraps app content in a light Material 3 theme built from the app's palette, shapes and
 * typography. Before composing MaterialTheme, it asks the host window for dark status bar icons.
 */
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
    // Skipped in layout previews, where there is no real window to adjust.
    if (!view.isInEditMode) {
        // The as? cast gives null when the view's context is not an Activity, and the status bar
        // step is then left out.
        val window = (view.context as? Activity)?.window
        if (window != null) {
            // Light status bars means dark icons, matching the light color scheme below.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }

    // Color roles not listed keep the lightColorScheme defaults.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = CoralDestaque
            , onPrimary = BrancoSuave
            , secondary = RosaDelicado
            , onSecondary = Cacau
            , tertiary = Caramelo
            , onTertiary = BrancoSuave
            , background = Creme
            // texto principal
            , onBackground = Cacau
            , surface = BrancoSuave
            , onSurface = Cacau
            , surfaceVariant = RosaClaro
            // texto secundario, legendas
            , onSurfaceVariant = Cacau
            , error = Erro
            , onError = BrancoSuave
            // contorno de campos, linhas, divisores, bordas fracas
            , outline = BordaSuave
        )
        , shapes = AppShapes,
        typography = AppMaterialTypography, content = content)
}
