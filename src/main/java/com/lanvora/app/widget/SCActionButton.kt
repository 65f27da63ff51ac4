/*
 * Draws a fixed-size, flat floating action button that shows either a loading spinner or an
 * optional icon stacked above optional text. The size option sets one value used for both width
 * and height, and the enabled flag dims the border, background and content colours. Every tap
 * clears focus first; the caller's onClick then runs only when the button is neither loading nor
 * disabled.
 */
package com.lanvora.app.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tormera.app_utils.extension.isTrue
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen

@Composable
fun SCActionButton(
    modifier: Modifier = Modifier,
    text: String? = null,
    size: ActionButtonSize = ActionButtonSize.Large,
    imageSize: Dp = SCDimen.imageLarge,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    @DrawableRes iconRes: Int? = null,
    borderColor: Color = Color.Transparent,
    contentColor: Color = Color.White,
    backgroundColor: Color = SCColor.blue700,
    shape: Shape = CircleShape,
    onClick: () -> Unit = {},
) {
    val focusManager = LocalFocusManager.current

    // Each size step maps to the dimen constant one name larger, so Tiny uses buttonSmaller and
    // Large uses buttonLarger; the chosen value becomes both height and width.
    val buttonSize = when (size) {
        ActionButtonSize.Tiny -> SCDimen.buttonSmaller
        ActionButtonSize.Smaller -> SCDimen.buttonSmall
        ActionButtonSize.Small -> SCDimen.buttonMedium
        ActionButtonSize.Medium -> SCDimen.buttonLarge
        ActionButtonSize.Large -> SCDimen.buttonLarger
    }

    val baseModifier = modifier.height(buttonSize).width(buttonSize)
    // The 1dp border is always drawn, so with the default transparent colour it stays invisible
    // unless a borderColor is passed; when disabled its alpha drops to 0.12.
    val decoratedModifier = baseModifier.border(
        width = 1.dp,
        color = if (enabled) borderColor else borderColor.copy(alpha = 0.12f),
        shape = shape
    )

    val contentColorState = if (enabled) contentColor else contentColor.copy(alpha = 0.12f)
    val backgroundColorState = if (enabled) {
        backgroundColor
    } else {
        backgroundColor.copy(alpha = 0.12f)
    }

    // Zero default and pressed elevation keep the button flat, with no shadow.
    val fabElevation = FloatingActionButtonDefaults.elevation(0.dp, 0.dp)

    // The FAB receives no enabled flag, so taps always arrive; the lambda clears focus even when
    // disabled or loading, and forwards to onClick only when neither applies.
    FloatingActionButton(
        onClick = {
            focusManager.clearFocus(force = true)
            if (!isLoading && enabled) onClick()
        },
        modifier = decoratedModifier,
        shape = shape,
        backgroundColor = backgroundColorState,
        contentColor = contentColorState,
        elevation = fabElevation
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // While loading, the spinner replaces the icon and text entirely, scaled to 80% so it
            // fits inside the button.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .scale(0.8F)
                        .padding(0.dp),
                    color = if (enabled) contentColor else contentColor.copy(alpha = 0.5F)
                )
            } else {
                iconRes?.let {
                    Icon(
                        painter = painterResource(it),
                        contentDescription = null,
                        modifier = Modifier.size(imageSize),
                        tint = contentColor,
                    )
                }
                // The spacer appears only when there is an icon and isTrue reports the text as
                // non-empty; an empty string still renders a Text, but without the gap.
                if (iconRes != null && text?.isNotEmpty().isTrue()) {
                    Spacer(modifier = Modifier.height(SCDimen.paddingTiny))
                }
                text?.let {
                    Text(
                        text = it,
                        color = contentColor,
                        style = MaterialTheme.typography.subtitle1
                    )
                }
            }
        }
    }
}
