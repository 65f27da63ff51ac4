/*
 * Applies the app's standard loading skeleton, with a fixed colour, medium rounded corners and a
 * fade highlight, so call sites pass only whether it is visible. The inner call resolves to the
 * library's placeholder, which takes more parameters.
 */
package com.lanvora.app.widget

import android.annotation.SuppressLint
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.fade
import com.google.accompanist.placeholder.placeholder
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen

@SuppressLint("ComposableModifierFactory")
@Composable
fun Modifier.placeholder(visible: Boolean) =
    this.placeholder(
        visible = visible,
        color = SCColor.black300,
        shape = RoundedCornerShape(SCDimen.radiusMedium),
        highlight = PlaceholderHighlight.fade()
    )
