/*
 * Holds the default Compose sizes shared by the UI: paddings, images, badges, radii, buttons and
 * toolbar in dp, and text sizes in sp. The fields are vars so smallDimen can replace them at run
 * time, and any code reading them gets whatever was last assigned.
 */
package com.lanvora.app.application.style

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object SCDimen {
    var paddingText = 4.dp
    var paddingTiny = 8.dp
    var paddingSmaller = 10.dp
    var paddingSmall = 12.dp
    var paddingMedium = 16.dp
    var paddingLarge = 18.dp
    var paddingLarger = 24.dp
    var paddingExtraLarge = 36.dp

    /**
     * Text sizes use sp so they follow the user's font scale, while the other sizes here use dp.
     */
    var textSizeHeadline1 = 40.sp
    var textSizeHeadline2 = 30.sp
    var textSizeHeadline3 = 20.sp
    var textSizeButton = 16.sp
    var textSizeSubTitle1 = 16.sp
    var textSizeSubTitle2 = 14.sp
    var textSizeBody1 = 16.sp
    var textSizeBody2 = 14.sp
    var textSizeCaption = 12.sp
    var textSizeRun = 24.sp

    var badgeExtraLarge = 200.dp
    var badgeLarge = 120.dp
    var badgeMedium = 100.dp

    var imageExtraLarge = 60.dp
    var imageLarger = 60.dp
    var imageLarge = 26.dp
    var imageMedium = 24.dp
    var imageSmall = 18.dp

    var radiusLarger = 24.dp
    var radiusLarge = 16.dp
    var radiusMedium = 8.dp
    /**
     * Converting a Float gives a fractional radius of 2.5 dp.
     */
    var radiusSmall = 2.5f.dp

    var buttonTiny = 28.dp
    var buttonSmaller = 36.dp
    var buttonSmall = 45.dp
    var buttonMedium = 55.dp
    var buttonLarge = 70.dp
    var buttonLarger = 100.dp
    var buttonExtraLarge = 150.dp
    var elevationMedium = 12.dp

    var toolBarHeight = 120.dp
    var toolBarTitleHeight = 75.dp

    var buttonMinWidth = 150.dp
    var textFieldHeight = 60.dp
}
