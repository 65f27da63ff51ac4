package com.lanvora.app.validator

import android.util.Patterns

import com.tormera.app_utils.general.validator.IValidator

class EmailValidator : IValidator<String> {
    // An empty value is accepted; only non-empty input must be a well-formed address
    override fun validate(value: String): Boolean {
        // matches() requires the whole value to fit the pattern, not just a substring.
        return value.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(value).matches()
    }
}
