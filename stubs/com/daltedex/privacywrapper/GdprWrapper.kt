// Stand-in for the vendor GDPR consent wrapper: no consent flow here; the calls only log.
package com.daltedex.privacywrapper

import android.content.Context
import android.util.Log

class GdprWrapper private constructor() {

    companion object {
        private val instance = GdprWrapper()

        fun getInstance(ctx: Context): GdprWrapper = instance
    }

    fun init() {
        Log.d("GdprWrapper", "init")
    }

    fun onEnterMainActivity() {
        Log.d("GdprWrapper", "onEnterMainActivity")
    }
}
