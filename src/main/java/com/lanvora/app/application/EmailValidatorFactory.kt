/*
 * Supplies a new EmailValidator as a String validator, taking nothing from the Koin scope or
 * lookup parameters.
 */
package com.lanvora.app.application

import com.tormera.app_utils.general.validator.IValidator
import com.lanvora.app.validator.EmailValidator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val EmailValidatorFactory: (Scope, ParametersHolder) -> IValidator<String> = { _, _ ->
    EmailValidator()
}
