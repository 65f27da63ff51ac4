/*
 * Lazily obtains the forgot-password view model. Each call asks Koin for a ForgotPasswordViewModel
 * tied to the given owner, and forwards the optional qualifier and parameter factory.
 */
package com.lanvora.app.view.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AuthActivityForgotPasswordViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> ViewModel {
    /**
     * Because the instance is kept in the owner's ViewModelStore, calls made after recreation get
     * the existing view model back.
     */
    override fun invoke(): ViewModel =
        owner.getViewModel<ForgotPasswordViewModel>(qualifier, function)
}
