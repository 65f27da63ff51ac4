package com.lanvora.app.widget

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.lanvora.app.application.style.SCDimen
import kotlinx.coroutines.CoroutineScope

/**
 * A modal bottom sheet over [content], hidden at first. Both the sheet and the content get the
 * coroutine scope and the sheet state, so either can show or hide the sheet
 * (`scope.launch { state.show() }`).
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SCBottomSheetLayout(
    sheetContent: @Composable (coroutineScope: CoroutineScope, state: ModalBottomSheetState) -> Unit,
    content: @Composable (coroutineScope: CoroutineScope, state: ModalBottomSheetState) -> Unit,
) {
    // Tied to this composition; show or hide calls launched in it are cancelled when it leaves.
    val coroutineScope = rememberCoroutineScope()
    // Remembered, so the sheet keeps its open or hidden state across recompositions; it starts
    // hidden.
    val state = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)

    // Only the top corners are rounded, because the sheet rises from the bottom edge.
    ModalBottomSheetLayout(
        sheetContent = { sheetContent(coroutineScope, state) },
        sheetState = state,
        sheetShape = RoundedCornerShape(topStart = SCDimen.radiusLarge, topEnd = SCDimen.radiusLarge),
    ) {
        content(coroutineScope, state)
    }
}
