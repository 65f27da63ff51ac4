/*
 * Renders one cell of a PIN entry row as a single-digit text field and reports edits through a
 * PinCallback. Each cell gets its own FocusRequester plus those of its neighbours, so typing a
 * digit moves focus forward and Backspace moves it back. The caller owns the text: the field shows
 * only the value passed in, and changes reach the caller through callback.onValueChanged. Passing
 * the same requester as currentFocus and nextFocus marks the last cell, where entry clears focus
 * instead of advancing.
 */
package com.lanvora.app.widget

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusOrder
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen

@Composable
fun SCPinTextField(
    value: String = "",
    currentFocus: FocusRequester,
    nextFocus: FocusRequester,
    previousFocus: FocusRequester,
    enabled: Boolean = true,
    isError: Boolean = false,
    onFocusChanged: (Boolean) -> Unit = {},
    callback: PinCallback
) {

    // A filled cell turns blue, so its cursor switches to white to stay visible against it.
    val backgroundColor = if (value.isNotEmpty()) SCColor.blue700 else SCColor.black100
    val cursorColor = if (value.isNotEmpty()) Color.White else SCColor.blue700

    val colors = TextFieldDefaults.textFieldColors(
        textColor = Color.White,
        backgroundColor = backgroundColor,
        cursorColor = cursorColor,
        errorCursorColor = SCColor.error,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent,
        errorIndicatorColor = Color.Transparent,
        placeholderColor = SCColor.black600
    )

    val focusManager = LocalFocusManager.current

    // This runs during composition, so onValueDeleted is called on every recomposition while the
    // cell is in the error state.
    if (isError) {
        callback.onValueDeleted()
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                1.dp,
                if (isError) SCColor.error else Color.Transparent,
                RoundedCornerShape(SCDimen.radiusLarge)
            )
            .background(colors.backgroundColor(true).value, RoundedCornerShape(SCDimen.radiusLarge)),
        contentAlignment = Alignment.TopStart
    ) {

        TextField(
            value = value,
            onValueChange = { newValue ->
                // Keep only the last typed digit; non-digit input clears the cell
                val newText =
                    if (TextUtils.isDigitsOnly(newValue)) {
                        // If the cell holds "4" and the user types 7, newValue is "47" and only
                        // "7" is kept, so each cell holds at most one digit; "4a" clears the cell
                        // instead.
                        newValue.takeLast(1)
                    } else {
                        ""
                    }
                callback.onValueChanged(newText)
                if (newText.isNotEmpty()) {
                    // Identity comparison of requesters: the last cell passes itself as next, so
                    // focus is released from the row instead of being requested again.
                    if (nextFocus == currentFocus) {
                        focusManager.clearFocus(true)
                    } else {
                        nextFocus.requestFocus()
                    }
                }
            },
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .focusOrder(currentFocus)
                .onFocusChanged {
                    onFocusChanged(it.isFocused)
                }
                .onKeyEvent {
                    // Backspace notifies the callback and steps back one cell even when this cell
                    // is already empty.
                    if (it.key == Key.Backspace) {
                        callback.onValueDeleted()
                        previousFocus.requestFocus()
                    }
                    // Returning true for every key marks each hardware key event as handled here.
                    true
                },
            enabled = enabled,
            readOnly = false,
            textStyle = MaterialTheme.typography.h1.copy(
                textAlign = TextAlign.Center
            ),
            isError = isError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true,
            shape = RoundedCornerShape(SCDimen.radiusLarge),
            colors = colors
        )
    }
}
