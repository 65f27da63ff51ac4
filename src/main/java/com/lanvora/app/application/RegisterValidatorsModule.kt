/*
 * Registers two String validators, told apart by name qualifiers, and uses the factory lambdas to
 * build a new one on each request.
 */
package com.lanvora.app.application

import com.tormera.app_utils.general.validator.IValidator
import org.koin.core.qualifier.named
import org.koin.dsl.module

val RegisterValidatorsModule = module {

    factory<IValidator<String>>(named(MainApplication.ValidatorEmail)) { EmailValidatorFactory(this, it) }

    factory<IValidator<String>>(named(MainApplication.ValidatorPassword)) {

        PasswordValidatorFactory(this, it)
    }
}
