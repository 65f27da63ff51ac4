/*
 * Lays out an optional start icon, a text and an optional end icon in one vertically centred row,
 * all tinted with one color. Both icons are decorative squares of paddingMedium size. The text
 * gets tiny padding only on the sides where an icon is present.
 */
package com.lanvora.app.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.lanvora.app.application.style.SCDimen

/**
 * By default the color comes from the theme's onPrimary and the style from the surrounding
 * LocalTextStyle.
 */
@Composable
fun SCIconText(
    modifier: Modifier = Modifier,
    text: String = "",
    @DrawableRes startIcon: Int? = null,
    @DrawableRes endIcon: Int? = null,
    color: Color = MaterialTheme.colors.onPrimary,
    style: TextStyle = LocalTextStyle.current
) {

    // SpaceBetween pushes the end icon to the far edge when the modifier makes the row wider than
    // its content.
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier,
    ) {
        // The icon is emitted only when a resource id is given, so a null id leaves no gap.
        startIcon?.let {
            // vectorResource expects a vector drawable resource id.
            Icon(
                ImageVector.vectorResource(id = it),
                contentDescription = null,
                modifier = Modifier
                    .height(SCDimen.paddingMedium)
                    .width(SCDimen.paddingMedium),
                tint = color
            )
        }
        // For example, with a start icon and no end icon, the padding is paddingTiny at the start
        // and 0.dp at the end.
        Text(
            text = text,
            modifier = Modifier.padding(
                start = if (startIcon != null) SCDimen.paddingTiny else 0.dp,
                end = if (endIcon != null) SCDimen.paddingTiny else 0.dp
            ),
            color = color,
            style = style
        )
        // Mirrors the start icon, with the same size and tint.
        endIcon?.let {
            Icon(
                ImageVector.vectorResource(id = it),
                contentDescription = null,
                modifier = Modifier
                    .height(SCDimen.paddingMedium)
                    .width(SCDimen.paddingMedium),
                tint = color
            )
        }
    }
}
