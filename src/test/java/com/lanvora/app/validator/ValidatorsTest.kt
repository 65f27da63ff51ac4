/*
 * Checks the email and password validators under Robolectric with the app's test rule, and shows
 * that an empty value passes both.
 */
package com.lanvora.app.validator

import com.lanvora.app.application.AppConfigProvider
import com.lanvora.app.AppTestRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidatorsTest {
    @get:Rule
    val app = AppTestRule()

    @Test
    fun emailMustBeWholeAddressOrEmpty() {
        val validator = EmailValidator()
        assertTrue(validator.validate("runner@example.com"))
        assertTrue(validator.validate(""))
        assertFalse(validator.validate("runner@"))
        assertFalse(validator.validate("say runner@example.com"))
    }

    @Test
    fun passwordNeedsTheConfiguredMinimum() {
        // According to these cases, eight characters pass and seven fail, so the minimum taken
        // from AppConfigProvider is eight.
        val validator = PasswordValidator(AppConfigProvider())
        assertTrue(validator.validate("abcdefgh"))
        assertFalse(validator.validate("abcdefg"))
        assertTrue(validator.validate(""))
    }
}
