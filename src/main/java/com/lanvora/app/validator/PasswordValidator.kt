package com.lanvora.app.validator

import com.tormera.app_utils.general.validator.IValidator
import com.lanvora.app.application.base.IAppConfigProvider

class PasswordValidator(
    private val configProvider: IAppConfigProvider
) : IValidator<String> {

    // An empty value is accepted; otherwise the configured minimum length applies
    override fun validate(value: String): Boolean {
        // The minimum is inclusive and counts UTF-16 chars: with a minimum of 8, "abcdefgh"
        // passes.
        return value.isEmpty() || value.length >= configProvider.MIN_PASSWORD_CHARACTER_COUNT
    }
}
