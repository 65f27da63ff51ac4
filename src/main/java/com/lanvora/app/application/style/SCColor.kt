/*
 * Defines the app palette as Compose colors from ARGB hex literals whose leading FF makes them
 * fully opaque. Within each hue a higher number is darker, e.g. black900 is 0x222222 and black100
 * is 0xF5F5F5.
 */
package com.lanvora.app.application.style

import androidx.compose.ui.graphics.Color

object SCColor {
    val error = Color(0xFFC94040)
    /**
     * The 0X and 0x prefixes give the same hex Long literal.
     */
    val errorBg = Color(0XFFFFF2F2)

    val black900 = Color(0XFF222222)
    val black700 = Color(0XFF3A3A3B)
    val black600 = Color(0XFF525355)
    val black400 = Color(0XFFBEBEBE)
    val black300 = Color(0XFFE1E1E1)
    val black100 = Color(0XFFF5F5F5)

    val blue700 = Color(0xFF0473EA)
    val blue500 = Color(0XFF0094FF)
    val blue300 = Color(0XFF58B5FF)
    val blue100 = Color(0XFFBADEFF)
    val blue50 = Color(0XFFE2F2FF)

    val green700 = Color(0XFF00AD00)
    val green500 = Color(0XFF38D200)
    val green300 = Color(0XFF86E169)
    val green100 = Color(0XFFCEF3C1)
    val green50 = Color(0XFFEBFAE6)
}
