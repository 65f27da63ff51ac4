package com.lanvora.app.application.style

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Scales the default dimensions down for small screens
fun smallDimen() {
    // Resets from literal defaults rather than current values, so calling this twice still gives
    // 0.75x, not 0.5625x.
    SCDimen.PaddingText = small(4.dp)
    SCDimen.PaddingTiny = small(8.dp)
    SCDimen.PaddingSmaller = small(10.dp)
    SCDimen.PaddingSmall = small(12.dp)
    SCDimen.PaddingMedium = small(16.dp)
    SCDimen.PaddingLarge = small(18.dp)
    SCDimen.PaddingLarger = small(24.dp)
    SCDimen.PaddingExtraLarge = small(36.dp)

    SCDimen.TextSizeHeadline1 = small(40.sp)
    SCDimen.TextSizeHeadline2 = small(30.sp)
    SCDimen.TextSizeHeadline3 = small(20.sp)
    SCDimen.TextSizeButton = small(16.sp)
    SCDimen.TextSizeSubTitle1 = small(16.sp)
    SCDimen.TextSizeSubTitle2 = small(14.sp)
    SCDimen.TextSizeBody1 = small(16.sp)
    SCDimen.TextSizeBody2 = small(14.sp)
    SCDimen.TextSizeCaption = small(12.sp)
    SCDimen.TextSizeRun = small(24.sp)

    SCDimen.BadgeExtraLarge = small(200.dp)
    SCDimen.BadgeLarge = small(120.dp)
    SCDimen.BadgeMedium = small(100.dp)

    // ImageSmall is not rescaled here and keeps its default size.
    SCDimen.ImageExtraLarge = small(60.dp)
    SCDimen.ImageLarger = small(60.dp)
    SCDimen.ImageLarge = small(26.dp)
    SCDimen.ImageMedium = small(24.dp)

    SCDimen.RadiusLarger = small(24.dp)
    SCDimen.RadiusLarge = small(16.dp)
    SCDimen.RadiusMedium = small(8.dp)
    SCDimen.RadiusSmall = small(2.5f.dp)

    SCDimen.ButtonTiny = small(28.dp)
    SCDimen.ButtonSmaller = small(36.dp)
    SCDimen.ButtonSmall = small(45.dp)
    SCDimen.ButtonMedium = small(55.dp)
    SCDimen.ButtonLarge = small(70.dp)
    SCDimen.ButtonLarger = small(100.dp)
    SCDimen.ButtonExtraLarge = small(150.dp)
    SCDimen.ElevationMedium = small(12.dp)

    SCDimen.ToolBarHeight = small(120.dp)
    // Scales 120dp, not the default 75dp, so the title height becomes 90dp.
    SCDimen.ToolBarTitleHeight = small(120.dp)

    SCDimen.ButtonMinWidth = small(150.dp)
    SCDimen.TextFieldHeight = small(60.dp)
}

/**
 * Every value shrinks to three quarters, e.g. 16dp becomes 12dp and 24sp becomes 18sp.
 */
private fun small(v : Dp) : Dp = v * 0.75f
private fun small(v : TextUnit) : TextUnit = v * 0.75f
