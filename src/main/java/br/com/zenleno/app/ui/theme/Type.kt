package br.com.zenleno.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.GenericFontFamily

internal val Apoio: GenericFontFamily = FontFamily.SansSerif
internal val Destaque: GenericFontFamily = FontFamily.Serif

/**
 * bodyLarge and bodyMedium share one style, so either renders the same; unlisted slots keep the
 * Material defaults.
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
