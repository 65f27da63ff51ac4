/*
 * Overwrites the shared SCDimen fields with three-quarter versions of their default sizes, so code
 * that reads SCDimen afterwards gets the smaller layout. Each value passes through one of the
 * private small overloads, one for Dp and one for TextUnit. Because SCDimen holds plain vars, this
 * must run before the UI reads those fields; values read earlier keep their old size.
 */
package com.lanvora.app.application.style

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Scales the default dimensions down for small screens
fun smallDimen() {
    // Each value is scaled from a literal, not from the current field, so calling this more than
    // once gives the same sizes instead of shrinking them again.
    SCDimen.paddingText = small(4.dp)
    SCDimen.paddingTiny = small(8.dp)
    SCDimen.paddingSmaller = small(10.dp)
    SCDimen.paddingSmall = small(12.dp)
    SCDimen.paddingMedium = small(16.dp)
    SCDimen.paddingLarge = small(18.dp)
    SCDimen.paddingLarger = small(24.dp)
    SCDimen.paddingExtraLarge = small(36.dp)

    SCDimen.textSizeHeadline1 = small(40.sp)
    SCDimen.textSizeHeadline2 = small(30.sp)
    SCDimen.textSizeHeadline3 = small(20.sp)
    SCDimen.textSizeButton = small(16.sp)
    SCDimen.textSizeSubTitle1 = small(16.sp)
    SCDimen.textSizeSubTitle2 = small(14.sp)
    SCDimen.textSizeBody1 = small(16.sp)
    SCDimen.textSizeBody2 = small(14.sp)
    SCDimen.textSizeCaption = small(12.sp)
    SCDimen.textSizeRun = small(24.sp)

    SCDimen.badgeExtraLarge = small(200.dp)
    SCDimen.badgeLarge = small(120.dp)
    SCDimen.badgeMedium = small(100.dp)

    SCDimen.imageExtraLarge = small(60.dp)
    SCDimen.imageLarger = small(60.dp)
    SCDimen.imageLarge = small(26.dp)
    SCDimen.imageMedium = small(24.dp)

    SCDimen.radiusLarger = small(24.dp)
    SCDimen.radiusLarge = small(16.dp)
    SCDimen.radiusMedium = small(8.dp)
    SCDimen.radiusSmall = small(2.5f.dp)

    SCDimen.buttonTiny = small(28.dp)
    SCDimen.buttonSmaller = small(36.dp)
    SCDimen.buttonSmall = small(45.dp)
    SCDimen.buttonMedium = small(55.dp)
    SCDimen.buttonLarge = small(70.dp)
    SCDimen.buttonLarger = small(100.dp)
    SCDimen.buttonExtraLarge = small(150.dp)
    SCDimen.elevationMedium = small(12.dp)

    SCDimen.toolBarHeight = small(120.dp)
    SCDimen.toolBarTitleHeight = small(120.dp)

    SCDimen.buttonMinWidth = small(150.dp)
    SCDimen.textFieldHeight = small(60.dp)
}

/**
 * Multiplies by 0.75, so 16.dp becomes 12.dp and 2.5.dp becomes 1.875.dp; the TextUnit overload
 * keeps the unit, turning 40.sp into 30.sp.
 */
private fun small(v : Dp) : Dp = v * 0.75f
private fun small(v : TextUnit) : TextUnit = v * 0.75f
