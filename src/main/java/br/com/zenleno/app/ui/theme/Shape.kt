/*
 * Defines the app's corner radii and the rounded shapes built from them. It also maps those shapes
 * into the Material 3 Shapes scale, so components that read theme shapes get the same corners as
 * cards, chips and inputs.
 */
package br.com.zenleno.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

// =====================================================================
//  Raios arredondados
// =====================================================================

val CardRadius = 20.dp
val ButtonRadius = 18.dp
val ChipRadius = 14.dp
val InputRadius = 14.dp
val BottomSheetRadiusTop = 24.dp

val CardShape = RoundedCornerShape(CardRadius)
val ButtonShape = RoundedCornerShape(ButtonRadius)
val ChipShape = RoundedCornerShape(ChipRadius)
val InputShape = RoundedCornerShape(InputRadius)
/**
 * Only the top corners are rounded and the bottom corners stay square.
 */
val BottomSheetShape = RoundedCornerShape(topStart = BottomSheetRadiusTop, topEnd = BottomSheetRadiusTop)

/**
 * small and medium both come out as 14dp, because the chip and input radii are equal.
 */
val AppShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = ChipShape,
    medium = InputShape,
    large = CardShape,
    extraLarge = RoundedCornerShape(28.dp),
)
