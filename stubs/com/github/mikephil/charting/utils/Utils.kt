// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils), which no registry here
// serves: dp to pixels on this device.
package com.github.mikephil.charting.utils

import android.content.res.Resources

object Utils {
    @JvmStatic
    fun convertDpToPixel(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
