/*
 * Builds a small icon-only action button with large rounded corners on top of SCActionButton.
 * Colors are resolved from the given ButtonColors for the current enabled state and handed over as
 * plain colors. Clicks reach the caller only while the button is enabled and not loading.
 */
package com.lanvora.app.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen

/**
 * An icon button which is small
 */
@Composable
fun SCIconButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    @DrawableRes icon: Int? = null,
    colors : ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = SCColor.blue700,
        contentColor = Color.White,
        disabledBackgroundColor = SCColor.blue100,
        disabledContentColor = SCColor.blue50),
    onClick: () -> Unit = {}
) {
    // SCActionButton gets no enabled flag, so the disabled look comes only from these resolved
    // colors.
    val colorContent = colors.contentColor(enabled).value
    val colorBackground = colors.backgroundColor(enabled).value

    // The click guard below is the only thing that blocks input while disabled or loading.
    SCActionButton(
        modifier = modifier,
        isLoading = loading,
        size = ActionButtonSize.Small,
        iconRes = icon,
        contentColor = colorContent,
        backgroundColor = colorBackground,
        shape = RoundedCornerShape(SCDimen.radiusLarge),
        onClick = { if (enabled && !loading) onClick() }
    )
}
