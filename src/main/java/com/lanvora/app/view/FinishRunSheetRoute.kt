/*
 * Shows the finish-run bottom sheet as a navigation destination in a transparent dark theme,
 * feeding it the marathon view model's current state and sending its events back to that view
 * model.
 */
package com.lanvora.app.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.marathon.progress.FinishRunBottomSheet

internal class FinishRunSheetRoute(
	private val navController: NavHostController,
	private val activity: MainActivity
): @Composable (ColumnScope, NavBackStackEntry) -> Unit
{
	@Composable
	override fun invoke(
		columnScope: ColumnScope,
		navBackStackEntry: NavBackStackEntry
	) {
		SCTheme(SCTheme.TransparentDark){
			// The activity's view model's event call takes a lambda that returns each sheet event,
			// not the event itself.
			FinishRunBottomSheet(
				navController = navController,
				state = activity.marathonViewModel.viewState.value,
				onEvent = { event -> activity.marathonViewModel.event {
					event
				} }
			)
		}
	}
}
