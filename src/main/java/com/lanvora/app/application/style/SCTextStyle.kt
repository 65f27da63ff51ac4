/*
 * Builds the app's Material typography: two font families made from bundled font resources feed
 * nine text styles whose sizes come from SCDimen. The public typography value maps those styles
 * onto Material's slots for the theme to install. Each style derives its line height from its own
 * size, so a size change in SCDimen moves its line height with it.
 */
package com.lanvora.app.application.style

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.lanvora.app.R

object SCTextStyle {
    /**
     * Both weights point at the same semibold file, so a style asking for FontWeight.Black still
     * renders with poppins_semibold glyphs.
     */
    private val Headline = FontFamily(
        Font(R.font.poppins_semibold, weight = FontWeight.SemiBold),
        Font(R.font.poppins_semibold, weight = FontWeight.Black)
    )
    /**
     * Light has no file of its own and reuses the regular Proxima Nova file, so Caption renders
     * with the regular glyphs.
     */
    private val Body = FontFamily(
        Font(R.font.proxima_nova_semibold, weight = FontWeight.SemiBold),
        Font(R.font.proxima_nova_regular, weight = FontWeight.Normal),
        Font(R.font.proxima_nova_regular, weight = FontWeight.Light)
    )
    /**
     * Line height is the size's bare number times 1.3, rewrapped as sp, so a 30sp headline gets
     * 39sp; only the two largest headlines use 1.3, and every other style uses 1.6.
     */
    private val Headline1 = TextStyle(
        fontSize = SCDimen.textSizeHeadline1,
        fontWeight = FontWeight.SemiBold,
        fontFamily = Headline,
        lineHeight = with(SCDimen.textSizeHeadline1) {
            (value * 1.3f).sp
        }
    )
    private val Headline2 = TextStyle(
        fontSize = SCDimen.textSizeHeadline2,
        fontWeight = FontWeight.SemiBold,
        fontFamily = Headline,
        lineHeight = with(SCDimen.textSizeHeadline2) {
            (value * 1.3f).sp
        }
    )
    private val Headline3 = TextStyle(
        fontSize = SCDimen.textSizeHeadline3,
        fontWeight = FontWeight.SemiBold,
        fontFamily = Headline,
        lineHeight = with(SCDimen.textSizeHeadline3) {
            (value * 1.6f).sp
        }
    )

    /**
     * Button and both subtitles share SemiBold Proxima Nova and the 1.6 factor, so they differ
     * only in the size read from SCDimen.
     */
    private val Button = TextStyle(
        fontSize = SCDimen.textSizeButton,
        fontWeight = FontWeight.SemiBold,
        fontFamily = Body,
        lineHeight = with(SCDimen.textSizeButton) {
            (value * 1.6f).sp
        }
    )

    private val SubTitle1 = TextStyle(
        fontSize = SCDimen.textSizeSubTitle1,
        fontWeight = FontWeight.SemiBold,
        fontFamily = Body,
        lineHeight = with(SCDimen.textSizeSubTitle1) {
            (value * 1.6f).sp
        }
    )

    private val SubTitle2 = TextStyle(
        fontSize = SCDimen.textSizeSubTitle2,
        fontWeight = FontWeight.SemiBold,
        fontFamily = Body,
        lineHeight = with(SCDimen.textSizeSubTitle2) {
            (value * 1.6f).sp
        }
    )

    private val Body1 = TextStyle(
        fontSize = SCDimen.textSizeBody1,
        fontWeight = FontWeight.Normal,
        fontFamily = Body,
        lineHeight = with(SCDimen.textSizeBody1) {
            (value * 1.6f).sp
        }
    )

    private val Body2 = TextStyle(
        fontSize = SCDimen.textSizeBody2,
        fontWeight = FontWeight.Normal,
        fontFamily = Body,
        lineHeight = with(SCDimen.textSizeBody2) {
            (value * 1.6f).sp
        }
    )

    private val Caption = TextStyle(
        fontSize = SCDimen.textSizeCaption,
        fontWeight = FontWeight.Light,
        fontFamily = Body,
        lineHeight = with(SCDimen.textSizeCaption) {
            (value * 1.6f).sp
        }
    )

    /**
     * Slots not passed here (h4 to h6 and overline) keep Material's default styles.
     */
    val typography = Typography(
        h1 = Headline1,
        h2 = Headline2,
        h3 = Headline3,
        subtitle1 = SubTitle1,
        subtitle2 = SubTitle2,
        body1 = Body1,
        body2 = Body2,
        button = Button,
        caption = Caption
    )
}
