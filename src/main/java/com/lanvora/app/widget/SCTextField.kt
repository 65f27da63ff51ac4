/*
 * Draws a single-line text field with an optional label above it and an optional hint or
 * supporting line below it. It can show a red border for errors, a trailing icon, or a password
 * visibility toggle. The caller's value wins whenever it is non-empty; otherwise a saved local
 * copy of the typed text is shown. Each edit updates that copy first and then goes to
 * onValueChange. The IME Next action moves focus down, and Done clears focus.
 */
package com.lanvora.app.widget

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen

/**
 * Every parameter has a default. An empty label, hint or supportingText means that part is not
 * drawn.
 */
@Composable
fun SCTextField(
	value: String = "",
	label: String = "",
	placeholder: String = "",
	supportingText: String = "",
	hint: String = "",
	isError: Boolean = false,
	enabled: Boolean = true,
	@DrawableRes trailingIcon: Int? = null,
	keyboardType: KeyboardType = KeyboardType.Text,
	imeAction: ImeAction = ImeAction.Next,
	onClick: () -> Unit = {},
	onValueChange: (String) -> Unit = {},
) {
	// The focus manager is read here because the keyboard action lambdas below are not composable
	// and cannot read it themselves.
	val focusManager = LocalFocusManager.current
	// This keeps a local copy of what was typed so it survives recreation. It is only shown while
	// the caller's value is empty, and starts again from the caller's value whenever that changes.
	val text = rememberSaveable(value) { mutableStateOf(value) }
	// The visibility flag uses plain remember, so it starts hidden and goes back to hidden when
	// the screen is recreated.
	val passwordVisible = remember { mutableStateOf(false) }

	// These colors are also used for the Box background and the text below the field. All
	// indicators are transparent, so no underline is drawn and errors show only through the Box
	// border and the colors.
	val colorsTextField: TextFieldColors = TextFieldDefaults.textFieldColors(
		textColor = SCColor.black900,
		backgroundColor = SCColor.black100,
		placeholderColor = SCColor.black600,
		cursorColor = Color.Black,
		errorCursorColor = SCColor.error,

		errorIndicatorColor = Color.Transparent,
		unfocusedIndicatorColor = Color.Transparent,
		focusedIndicatorColor = Color.Transparent,
		disabledIndicatorColor = Color.Transparent,
	)

	Column {
		// An empty label draws nothing, so the field sits at the top of the Column.
		if (label.isNotEmpty()) {
			Text(
				modifier = Modifier
					.fillMaxWidth()
					.padding(bottom = SCDimen.paddingTiny),
				textAlign = TextAlign.Start,
				text = label,
				style = MaterialTheme.typography.subtitle2,
				color = if (isError) {
					SCColor.error
				} else {
					SCColor.black900
				},
			)
		}

		// The Box draws the rounded background and the error border, so the TextField inside sits
		// on the same rounded surface.
		Box(
			modifier = Modifier
				.clipToBounds()
				.clip(shape = RoundedCornerShape(size = SCDimen.radiusLarge))
				.fillMaxWidth()
				.border(
					width = 1.dp,
					color = if (isError) {
						SCColor.error
					} else {
						Color.Transparent
					},
					shape = RoundedCornerShape(size = SCDimen.radiusLarge),
				)
				.background(
					color = colorsTextField
						.backgroundColor(true)
						.value,
					shape = RoundedCornerShape(size = SCDimen.radiusLarge),
				)
				.clickable(
					// Clicks are only forwarded while the field is disabled
					onClick = {
						if (!enabled) onClick()
					},
				),
		) {
			// The height is fixed and the field is single-line, so long input scrolls sideways
			// instead of growing.
			TextField(
				singleLine = true,
				modifier = Modifier
					.height(height = SCDimen.textFieldHeight)
					.padding(
						horizontal = SCDimen.paddingTiny,
						vertical = 0.dp,
					)
					.fillMaxWidth(),
				value = if (value.isNotEmpty()) value else text.value,
				enabled = enabled,
				textStyle = MaterialTheme.typography.subtitle1,
				onValueChange = { newText ->
					text.value = newText
					onValueChange(newText)
				},
				placeholder = {
					Text(
						text = placeholder,
						style = MaterialTheme.typography.body2,
					)
				},
				keyboardActions = KeyboardActions(
					onDone = { focusManager.clearFocus(force = true) },
					onNext = { focusManager.moveFocus(FocusDirection.Down) },
				),
				trailingIcon = {
					when {
						// This branch is checked first, so a trailingIcon passed with a Password
						// keyboard type is never shown.
						keyboardType == KeyboardType.Password -> {
							IconButton(
								onClick = {
									passwordVisible.value = !passwordVisible.value
								},
							) {
								Icon(
									imageVector = if (passwordVisible.value) {
										Icons.Filled.Visibility
									} else {
										Icons.Filled.VisibilityOff
									},
									contentDescription = null,
									tint = Color.Black,
								)
							}
						}

						// The drawable id is loaded as a vector and is decorative only, with no
						// content description.
						trailingIcon != null -> {
							Icon(
								modifier = Modifier.size(size = SCDimen.imageMedium),
								imageVector = ImageVector.vectorResource(id = trailingIcon),
								contentDescription = null,
								tint = Color.Black,
							)
						}

						else -> {}
					}
				},
				keyboardOptions = KeyboardOptions(
					imeAction = imeAction,
					keyboardType = keyboardType,
				),
				shape = RoundedCornerShape(size = SCDimen.radiusLarge),
				colors = colorsTextField,
				isError = isError,
				visualTransformation = if (!passwordVisible.value && keyboardType == KeyboardType.Password) {
					// Masking happens only for the Password keyboard type while the toggle is off.
					// Every other keyboard type shows plain text.
					PasswordVisualTransformation()
				} else {
					VisualTransformation.None
				},
			)
		}

		// && binds tighter than ||. The line shows when there is a hint, or when there is an error
		// together with non-empty supportingText. Example: hint "", isError true, supportingText
		// "Required" shows "Required".
		AnimatedVisibility(
			visible = hint.isNotEmpty() || isError && supportingText.isNotEmpty(),
		) {
			Text(
				modifier = Modifier.padding(top = SCDimen.paddingSmaller),
				text = if (hint.isNotEmpty()) {
					hint
				} else {
					supportingText
				},
				style = MaterialTheme.typography.body2,
				color = when {
					// cursorColor(true) gives the error cursor color (SCColor.error), and
					// placeholderColor(true) gives the enabled placeholder color. So a hint is
					// gray unless there is an error, and supportingText is always shown in the
					// error color.
					hint.isNotEmpty() && isError -> colorsTextField
						.cursorColor(true)
						.value

					hint.isNotEmpty() -> colorsTextField
						.placeholderColor(true)
						.value

					isError -> colorsTextField
						.cursorColor(true)
						.value

					else -> colorsTextField
						.cursorColor(true)
						.value
				},
			)
		}
	}
}
