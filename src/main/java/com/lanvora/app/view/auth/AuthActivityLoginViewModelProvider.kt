/*
 * Lazily obtains the login view model. Each call asks Koin for a LoginViewModel bound to the
 * owner's ViewModelStore, and forwards the optional qualifier and parameter factory unchanged.
 */
package com.lanvora.app.view.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

import com.lanvora.app.view.auth.login.viewModel.LoginViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AuthActivityLoginViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> ViewModel {
    /**
     * Calling this repeatedly for one owner yields the same stored instance.
     */
    override fun invoke(): ViewModel =
        owner.getViewModel<LoginViewModel>(qualifier, function)
}
