/*
 * Draws a top app bar in Compose: a coloured strip with an optional left icon button, a centred
 * one-line title and a right-side action, followed by caller content stacked below it. iconRes
 * turns each side's ActionButtonType into a drawable id, and textRes turns the right side's type
 * into a string id; whichever lookup returns non-null decides what is drawn. The measured height
 * of the whole column is reported through onHeightChanged each time it is laid out.
 */
package com.lanvora.app.widget.appBar

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.tormera.app_utils.extension.hasValue
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.statusBarHeight
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.widget.SCTextButton

/**
 * barModifier styles only the coloured bar Box, while modifier goes on the outer Column that also
 * holds content, so the reported height covers bar plus content.
 */
@Composable
fun SCAppBar(
    barModifier: Modifier = Modifier,
    modifier: Modifier = Modifier,
    title: String? = null,
    onHeightChanged: (Int) -> Unit = {},
    statusBarInset: Boolean = false,
    leftButton: ActionButtonType = ActionButtonType.None,
    rightButton: ActionButtonType = ActionButtonType.None,
    onLeftClick: () -> Unit = {},
    onRightClick: () -> Unit = {},
    backgroundColor: Color = MaterialTheme.colors.primary,
    content: @Composable () -> Unit = {}
) {
    Column(
        modifier = modifier.onGloballyPositioned { onHeightChanged(it.size.height) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With statusBarInset the bar colour extends under the status bar, so the top padding
        // grows by the status bar height; the bottom padding stays at paddingTiny either way.
        val topPadding = if (statusBarInset) {
            statusBarHeight() + SCDimen.paddingTiny
        } else {
            SCDimen.paddingTiny
        }
        Box(
            modifier = barModifier.fillMaxWidth()
                .background(backgroundColor)
                .padding(
                    start = SCDimen.paddingText,
                    top = topPadding,
                    end = SCDimen.paddingText,
                    bottom = SCDimen.paddingTiny,
                )
        ) {
            // run makes the drawable id available as this, so painterResource(this) loads it; a
            // null id (None or a text type) skips the button. The button is aligned to the start
            // of the Box and overlays the title instead of pushing it aside.
            iconRes(leftButton)?.run {
                IconButton(
                    onClick = onLeftClick,
                    modifier = Modifier.clip(RoundedCornerShape(100))
                        .padding(SCDimen.paddingMedium)
                        .size(SCDimen.imageMedium)
                        .align(Alignment.CenterStart)
                ) {
                    Icon(
                        painter = painterResource(this),
                        contentDescription = null,
                        modifier = Modifier.size(SCDimen.imageMedium),
                        tint = MaterialTheme.colors.onPrimary
                    )
                }
            }

            // The title fills the full width and gets horizontal paddingLarger to keep it clear of
            // the side buttons. When title.hasValue() is false, the Text is still laid out but
            // fully transparent, so the bar keeps the same height as when a title is shown.
            Text(
                modifier = Modifier.fillMaxWidth()
                    .align(Alignment.Center)
                    .padding(horizontal = SCDimen.paddingLarger)
                    .alpha(if (title.hasValue()) 1f else 0f),
                text = title ?: "",
                color = MaterialTheme.colors.onPrimary,
                style = MaterialTheme.typography.h3,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            iconRes(rightButton)?.run {
                IconButton(
                    onClick = onRightClick,
                    modifier = Modifier.clip(RoundedCornerShape(100))
                        .padding(SCDimen.paddingMedium)
                        .size(SCDimen.imageMedium)
                        .align(Alignment.CenterEnd)
                ) {
                    Icon(
                        painter = painterResource(this),
                        contentDescription = null,
                        modifier = Modifier.size(SCDimen.imageMedium),
                        // the unread inbox icon keeps its own colours
                        tint = when (rightButton) {
                            ActionButtonType.InboxHasUnread -> Color.Unspecified
                            else -> MaterialTheme.colors.onPrimary
                        }
                    )
                }
            }

            // This is checked separately from the icon lookup above, but for the listed types
            // iconRes and textRes never both return non-null, so at most one right-side control
            // appears. The label comes from the current localization, not from stringResource.
            textRes(rightButton)?.run {
                SCTextButton(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    text = LocalLocalization.current.string(this),
                    onClick = onRightClick,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Transparent,
                        contentColor = MaterialTheme.colors.onPrimary,
                        disabledBackgroundColor = Color.Transparent,
                        disabledContentColor = MaterialTheme.colors.onPrimary.copy(alpha = 0.12f)
                    ),
                    textStyle = MaterialTheme.typography.h3
                )
            }
        }

        // content sits under the bar in the same Column, so its height counts toward
        // onHeightChanged.
        content()
    }
}

/**
 * Maps icon types to drawables; any other type, including the text-button types, yields null and
 * so no icon is drawn.
 */
@DrawableRes
private fun iconRes(type: ActionButtonType): Int? = when(type) {
    ActionButtonType.None -> null
    ActionButtonType.InboxAllRead -> R.drawable.icon_inbox_read
    ActionButtonType.InboxHasUnread -> R.drawable.icon_inbox_unread
    ActionButtonType.Share -> R.drawable.icon_share
    ActionButtonType.Back -> R.drawable.icon_back
    ActionButtonType.Close -> R.drawable.icon_close
    ActionButtonType.Menu -> R.drawable.icon_menu
    else -> null
}

/**
 * Maps text-button types to string ids; every other type yields null, so no text button is drawn.
 */
private fun textRes(type: ActionButtonType): Int? = when(type) {
    ActionButtonType.LangEng -> R.string.btn_eng
    ActionButtonType.LangChi -> R.string.btn_chinese
    ActionButtonType.Skip -> R.string.btn_skip
    ActionButtonType.ShareText -> R.string.btn_share
    else -> null
}
