/*
 * A no-argument function type that returns the marathon view model, looked up through Koin in the
 * given store owner's view model store, with the optional qualifier and parameter supplier passed
 * through unchanged.
 */
package com.lanvora.app.view

import androidx.lifecycle.ViewModelStoreOwner
import com.lanvora.app.view.marathon.progress.viewModel.MarathonViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MarathonViewModelGetter(
	private val storeOwner: ViewModelStoreOwner,
	private val qualifier: Qualifier?,
	private val parameters: (() -> ParametersHolder)?
): () -> MarathonViewModel
{
	// Resolved on each call, not when the getter is created
	override fun invoke(): MarathonViewModel =
		storeOwner.getViewModel(qualifier = qualifier, clazz = MarathonViewModel::class, parameters = parameters)
}
