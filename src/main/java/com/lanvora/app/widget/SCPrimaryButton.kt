/*
 * Draws a flat, rounded Material button that can hold a leading icon, a text and a trailing icon.
 * It can span the full width or stay compact. While loading, the content stays in the layout but
 * is made invisible with alpha. This keeps the button's size steady while a half-scale spinner is
 * drawn centered over it, and clicks are ignored. One ButtonColors object colors the button
 * surface and, by default, tints the icons and the spinner.
 */
package com.lanvora.app.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen

/**
 * By default, contentColor is read from colors for the current enabled state, so the icons follow
 * the disabled content color unless a caller passes a color. The text takes Button's provided
 * content color instead.
 */
@Composable
fun SCPrimaryButton(
    modifier: Modifier = Modifier,
    text: String = "",
    enabled: Boolean = true,
    loading: Boolean = false,
    fillWidth: Boolean = true,
    cornerRadius: Dp = SCDimen.radiusLarge,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = SCColor.blue700,
        contentColor = Color.White,
        disabledBackgroundColor = SCColor.blue100,
        disabledContentColor = SCColor.blue50
    ),
    contentColor: Color = colors.contentColor(enabled).value,
    onClick: () -> Unit = {}
) {
    // The focus manager is read here during composition, because the onClick lambda runs outside
    // composition, where CompositionLocals cannot be read.
    val focusManager = LocalFocusManager.current
    Button(
        modifier = modifier
            .let { if (fillWidth) it.fillMaxWidth().padding(0.dp) else it },
        enabled = enabled,
        onClick = {
            if (!loading) {
                // Focus is cleared with force before the caller's action, so any focused input
                // loses focus first.
                focusManager.clearFocus(force = true)
                onClick()
            }
        },
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        shape = RoundedCornerShape(cornerRadius),
        colors = colors
    ) {
        // The Box stacks the spinner over the Row at the center. Hidden children are still
        // measured, so toggling loading does not change the button's size.
        Box(contentAlignment = Alignment.Center) {
            // In compact mode the Row is at least buttonMinWidth wide with no minimum height. In
            // fill mode it spans the width with side padding.
            Row(
                modifier = if (!fillWidth) Modifier.defaultMinSize(
                    minWidth = SCDimen.buttonMinWidth, minHeight = 0.dp
                ) else Modifier.fillMaxWidth().padding(horizontal = SCDimen.paddingSmaller),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Alpha 0 hides the icon during loading but keeps its space.
                if (leadingIcon != null) Icon(
                    imageVector = ImageVector.vectorResource(id = leadingIcon),
                    contentDescription = null,
                    modifier = Modifier.size(SCDimen.imageMedium).alpha(if (loading) 0f else 1f),
                    tint = contentColor
                )
                // An empty text is left out entirely, so an icon-only button gets no text padding.
                if (text.isNotEmpty()) Text(
                    modifier = Modifier
                        .padding(horizontal = SCDimen.paddingSmaller, vertical = SCDimen.paddingSmaller)
                        .alpha(if (loading) 0f else 1f),
                    text = text,
                    style = MaterialTheme.typography.subtitle1,
                    textAlign = TextAlign.Center
                )
                if (trailingIcon != null) Icon(
                    imageVector = ImageVector.vectorResource(id = trailingIcon),
                    contentDescription = null,
                    modifier = Modifier.size(SCDimen.imageMedium).alpha(if (loading) 0f else 1f),
                    tint = contentColor
                )
            }
            // Scaling shrinks only the drawing. The indicator still takes its unscaled layout size
            // in the Box. Its color comes from colors, not from the contentColor parameter.
            if (loading) CircularProgressIndicator(
                Modifier.scale(0.5f).padding(0.dp),
                color = colors.contentColor(enabled).value
            )
        }
    }
}
