package com.lanvora.app.application.style

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Fields are var so smallDimen() can overwrite them at runtime; UI must read them after any
 * scaling.
 */
object SCDimen {
    var PaddingText = 4.dp
    var PaddingTiny = 8.dp
    var PaddingSmaller = 10.dp
    var PaddingSmall = 12.dp
    var PaddingMedium = 16.dp
    var PaddingLarge = 18.dp
    var PaddingLarger = 24.dp
    var PaddingExtraLarge = 36.dp

    var TextSizeHeadline1 = 40.sp
    var TextSizeHeadline2 = 30.sp
    var TextSizeHeadline3 = 20.sp
    var TextSizeButton = 16.sp
    var TextSizeSubTitle1 = 16.sp
    var TextSizeSubTitle2 = 14.sp
    var TextSizeBody1 = 16.sp
    var TextSizeBody2 = 14.sp
    var TextSizeCaption = 12.sp
    var TextSizeRun = 24.sp

    var BadgeExtraLarge = 200.dp
    var BadgeLarge = 120.dp
    var BadgeMedium = 100.dp

    var ImageExtraLarge = 60.dp
    var ImageLarger = 60.dp
    var ImageLarge = 26.dp
    var ImageMedium = 24.dp
    var ImageSmall = 18.dp

    var RadiusLarger = 24.dp
    var RadiusLarge = 16.dp
    var RadiusMedium = 8.dp
    /**
     * Fractional dp keeps the small radius between 2 and 3.
     */
    var RadiusSmall = 2.5f.dp

    var ButtonTiny = 28.dp
    var ButtonSmaller = 36.dp
    var ButtonSmall = 45.dp
    var ButtonMedium = 55.dp
    var ButtonLarge = 70.dp
    var ButtonLarger = 100.dp
    var ButtonExtraLarge = 150.dp
    var ElevationMedium = 12.dp

    var ToolBarHeight = 120.dp
    var ToolBarTitleHeight = 75.dp

    var ButtonMinWidth = 150.dp
    var TextFieldHeight = 60.dp
}
