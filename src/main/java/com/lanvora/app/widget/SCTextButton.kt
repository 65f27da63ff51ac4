/*
 * Renders a transparent, rounded text button whose content is a centered row made of an optional
 * leading icon, an optional label and an optional trailing icon. Every parameter has a default, so
 * a bare call gives an enabled button with no content and a no-op click. Both icons are tinted
 * from colors.contentColor(enabled), so they switch to the disabled color together with the label
 * when enabled is false.
 */
package com.lanvora.app.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import androidx.compose.foundation.shape.RoundedCornerShape

@Composable
fun SCTextButton(
  modifier: Modifier = Modifier,
  text: String = "",
  enabled: Boolean = true,
  underline: Boolean = true,
  contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
  @DrawableRes leadingIcon: Int? = null,
  @DrawableRes trailingIcon: Int? = null,
  colors: ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = Color.Transparent,
    contentColor = Color.Black,
    disabledBackgroundColor = Color.Transparent,
    disabledContentColor = SCColor.black400
  ),
  textStyle: TextStyle = MaterialTheme.typography.subtitle1,
  onClick: () -> Unit = {}
) {
  // The rounded shape only shows through the ripple or a non-transparent background passed in
  // colors, because the default background is transparent.
  TextButton(
    modifier = modifier,
    onClick = onClick,
    enabled = enabled,
    shape = RoundedCornerShape(SCDimen.radiusMedium),
    colors = colors,
    contentPadding = contentPadding
  ) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center
    ) {

      leadingIcon?.let {
        // Height and width both use SCDimen.paddingMedium, so the icon is square whatever the
        // drawable's own size; the null contentDescription marks it as decorative.
        Icon(
          modifier = Modifier
            .height(SCDimen.paddingMedium)
            .width(SCDimen.paddingMedium),
          imageVector = ImageVector.vectorResource(leadingIcon),
          contentDescription = null,
          tint = colors.contentColor(enabled).value
        )
      }

      // An empty text emits no Text at all, so an icon-only button has no label and no underline.
      if (text.isNotEmpty()) {
        // Combining a one-element list yields the underline alone; null leaves whatever decoration
        // textStyle already carries.
        val decoration = if (underline) {
          TextDecoration.combine(
            listOf(
              TextDecoration.Underline
            )
          )
        } else {
          null
        }

        Text(
          text = text,
          style = textStyle,
          textDecoration = decoration,
          textAlign = TextAlign.Center
        )
      }

      // Drawn after the label with the same size and enabled-dependent tint as the leading icon.
      trailingIcon?.let {
        Icon(
          modifier = Modifier
            .height(SCDimen.paddingMedium)
            .width(SCDimen.paddingMedium),
          imageVector = ImageVector.vectorResource(trailingIcon),
          contentDescription = null,
          tint = colors.contentColor(enabled).value
        )
      }
    }
  }
}
