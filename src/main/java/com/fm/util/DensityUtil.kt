/*
 * Converts between dp and pixel sizes using the application's display metrics, and reports the
 * status bar height in pixels.
 */
package com.fm.util

import android.content.Context
import android.util.TypedValue
import com.daltedex.business.bbase

object DensityUtil {

    /**
     * Truncates toward zero, so 1.5dp at density 1.5 gives 2.25 and returns 2.
     */
    fun dp2px(dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, bbase.app().getResources().getDisplayMetrics()
        ).toInt()
    }

    fun px2dpFloat(pxVal: Float): Float {
        return pxVal / bbase.app().resources.displayMetrics.density
    }

    fun dp2pxFloat(dpVal: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, bbase.app().getResources().getDisplayMetrics()
        )
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        // Falls back to 25dp in pixels when the system dimension is missing or resolves to zero.
        if (result <= 0) {
            result = dp2px(25f)
        }
        return result
    }

}
