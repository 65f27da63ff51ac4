/*
 * Draws a secondary-style button by wrapping the shared primary button in a 1 dp rounded border
 * whose corner radius matches the button's. Nullable arguments are replaced with defaults before
 * they are passed on. The border and text colors both default to the enabled or disabled content
 * color taken from colors.
 */
package com.lanvora.app.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen

/**
 * The defaults for contentColor and borderColor read colors with !!, so passing colors as null
 * without supplying both of those colors throws a NullPointerException.
 */
@Composable
fun SCSecondaryButton(
    modifier: Modifier? = Modifier,
    text: String? = "",
    enabled: Boolean = true,
    checked: Boolean = false,
    visible: Boolean = true,
    cornerRadius: Dp = SCDimen.radiusLarge,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    colors: ButtonColors? = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = SCColor.blue700,
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = SCColor.blue50
    ),
    contentColor: Color = colors!!.contentColor(enabled).value,
    borderColor: Color = colors!!.contentColor(enabled).value,
    onClick: (() -> Unit)? = {},
) {

        // The primary button is drawn inside an outlined box to get the secondary look
        Box(
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(cornerRadius)
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The caller's modifier goes to the inner button, not the bordered box, so the box
            // wraps around the button's final size; a null colors falls back to a
            // transparent-background default here.
            SCPrimaryButton(
                modifier = modifier ?: Modifier,
                text = text ?: "",
                enabled = enabled,
                cornerRadius = cornerRadius,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                colors = colors ?: ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
                contentColor = contentColor,
                onClick = onClick ?: {}
            )
        }
    }
