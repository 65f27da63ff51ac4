/*
 * Picks which bottom sheet a navigation destination shows from the app view model's login flag, in
 * a transparent dark theme. The start-run sheet's action becomes a navigate-to-marathon event, and
 * login sheet events go to the app view model unchanged.
 */
package com.lanvora.app.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.main.LoginBottomSheet
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.view.marathon.StartRunBottomSheet

internal class MainSheetRoute(
	private val activity: MainActivity,
	private val navController: NavHostController,
): @Composable (ColumnScope, NavBackStackEntry) -> Unit
{
	@Composable
	override fun invoke(
		columnScope: ColumnScope,
		navBackStackEntry: NavBackStackEntry
	) {
		// Unlike the finish-run route, this one also passes the activity's window to the theme.
		SCTheme(appTheme = SCTheme.TransparentDark,window = activity.window){
			// Login state picks the sheet: logged-in users get the start-run sheet, others the
			// login sheet.
			if (activity.appViewModel.viewState.value.isLoggedIn) StartRunBottomSheet(
				navController = navController
			) { activity.appViewModel.event{
				// Every start-run action sends this one fixed navigation event to the app view
				// model.
				AppContract.Event.Navigate(AppContract.Effect.Navigation.ToMarathon)
			} }
			else LoginBottomSheet(
				navController = navController,
				state = activity.appViewModel.viewState.value
			) { event -> activity.appViewModel.event { event } }
		}
	}
}
