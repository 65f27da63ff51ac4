package com.lanvora.app.application.style

import androidx.compose.ui.graphics.Color

/**
 * Fixed palette as ARGB hex; the leading FF makes every color fully opaque.
 */
object SCColor {
    val Error = Color(0xFFC94040)
    val ErrorBg = Color(0XFFFFF2F2)

    val Black900 = Color(0XFF222222)
    val Black600 = Color(0XFF525355)
    val Black400 = Color(0XFFBEBEBE)
    val Black300 = Color(0XFFE1E1E1)
    val Black100 = Color(0XFFF5F5F5)

    /**
     * Higher suffix means a darker shade within each hue family.
     */
    val Blue700 = Color(0xFF0473EA)
    val Blue500 = Color(0XFF0094FF)
    val Blue300 = Color(0XFF58B5FF)
    val Blue100 = Color(0XFFBADEFF)
    val Blue50 = Color(0XFFE2F2FF)

    val Green700 = Color(0XFF00AD00)
    val Green500 = Color(0XFF38D200)
    val Green300 = Color(0XFF86E169)
    val Green100 = Color(0XFFCEF3C1)
    val Green50 = Color(0XFFEBFAE6)
}
