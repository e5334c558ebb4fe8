/*
 * Defines the app's text styles, pairing a serif family for titles and values with a sans-serif
 * family for supporting text. AppTypography holds named styles for direct use, and
 * AppMaterialTypography maps a subset of them onto Material 3 slots, which the theme passes to
 * MaterialTheme.
 */
package br.com.zenleno.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.unit.sp

/**
 * Both families are platform generic fonts, so no font files are bundled.
 */
internal val Apoio: GenericFontFamily = FontFamily.SansSerif
internal val Destaque: GenericFontFamily = FontFamily.Serif

/**
 * Estilos de texto do app: títulos e valores em Destaque, textos de apoio em Apoio.
 * Texto principal em Cacau, secundário (bodySmall, caption) em CacauSuave.
 */
object AppTypography {
    val appTitle = TextStyle(fontFamily = Destaque, fontWeight = FontWeight.Bold, fontSize = 28.sp, lineHeight = 34.sp, color = Cacau)
    val screenTitle = TextStyle(fontFamily = Destaque, fontWeight = FontWeight.Bold, fontSize = 24.sp, lineHeight = 30.sp, color = Cacau)
    val sectionTitle = TextStyle(fontFamily = Destaque, fontWeight = FontWeight.SemiBold, fontSize = 20.sp, lineHeight = 26.sp, color = Cacau)
    val cardTitle = TextStyle(fontFamily = Apoio, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, lineHeight = 22.sp, color = Cacau)
    val titleMedium = TextStyle(fontFamily = Apoio, fontWeight = FontWeight.Medium, fontSize = 16.sp, lineHeight = 22.sp, color = Cacau)
    val body = TextStyle(fontFamily = Apoio, fontWeight = FontWeight.Normal, fontSize = 16.sp, lineHeight = 22.sp, color = Cacau)
    val bodyMedium = TextStyle(fontFamily = Apoio, fontWeight = FontWeight.Normal, fontSize = 14.sp, lineHeight = 20.sp, color = Cacau)
    /**
     * Same size and weight as bodyMedium; only the lighter CacauSuave color marks it as secondary.
     */
    val bodySmall = TextStyle(fontFamily = Apoio, fontWeight = FontWeight.Normal, fontSize = 14.sp, lineHeight = 20.sp, color = CacauSuave)
    val caption = TextStyle(fontFamily = Apoio, fontWeight = FontWeight.Normal, fontSize = 12.sp, lineHeight = 16.sp, color = CacauSuave)
    /**
     * No color is set, so the text takes the content color supplied where it is drawn, such as a
     * button's.
     */
    val buttonText = TextStyle(fontFamily = Apoio, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, lineHeight = 20.sp)
    val metricValue = TextStyle(fontFamily = Destaque, fontWeight = FontWeight.Bold, fontSize = 22.sp, lineHeight = 28.sp, color = Cacau)
    val moneyValue = TextStyle(fontFamily = Destaque, fontWeight = FontWeight.Bold, fontSize = 16.sp, lineHeight = 22.sp, color = Cacau)
    /**
     * Same metrics as appTitle (28sp/34sp bold serif); the two differ only in name.
     */
    val price = TextStyle(fontFamily = Destaque, fontWeight = FontWeight.Bold, fontSize = 28.sp, lineHeight = 34.sp, color = Cacau)
}

/**
 * headlineMedium gets the 28sp appTitle while headlineLarge gets the 24sp screenTitle. Both
 * bodyLarge and bodyMedium use the 16sp body, so the 14sp bodyMedium style is reached only through
 * AppTypography. Unlisted slots keep Material defaults.
 */
val AppMaterialTypography = Typography(
    headlineLarge = AppTypography.screenTitle,
    headlineMedium = AppTypography.appTitle,
    titleLarge = AppTypography.sectionTitle,
    titleMedium = AppTypography.cardTitle,
    bodyLarge = AppTypography.body,
    bodyMedium = AppTypography.body,
    bodySmall = AppTypography.bodySmall,
    labelLarge = AppTypography.buttonText,
    labelSmall = AppTypography.caption
)
