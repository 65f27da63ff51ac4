package com.tormera.app_utils.extension

import java.util.Calendar
import java.util.Date

// region functions

/**
 *  Converts epoch milliseconds to a [Date].
 */
fun Long.toDate() = Calendar.getInstance().run { timeInMillis = this@toDate; time }

// endregion
