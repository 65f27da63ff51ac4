/*
 * Builds a PasswordValidator backed by the scope's IAppConfigProvider; lookup parameters are
 * ignored, and each call creates a new validator.
 */
package com.lanvora.app.application

import com.tormera.app_utils.general.validator.IValidator
import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.validator.PasswordValidator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val PasswordValidatorFactory: (Scope, ParametersHolder) -> IValidator<String> = { scope, _ ->
    PasswordValidator(
        scope.get<IAppConfigProvider>()
    )
}
