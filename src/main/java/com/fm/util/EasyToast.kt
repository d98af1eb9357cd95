/*
 * Shows toasts on the main thread half a second after the request by posting messages to a
 * main-looper handler. A positive message code is a string resource id, the code -2 carries the
 * text in obj, and arg1 always carries the duration.
 */
package com.fm.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.daltedex.business.bbase

object EasyToast {
    val WHAT_STRING_TYPE: Int = -2

    private val handler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // A code of 0 matches neither branch, so no toast appears.
                if (msg.what > 0) {
                    Toast.makeText(bbase.app(), msg.what, msg.arg1).show()
                } else if (msg.what == WHAT_STRING_TYPE) {
                    Toast.makeText(bbase.app(), msg.obj as String, msg.arg1)
                        .show()
                }
            }
        }


    fun show(idString: Int, duration: Int = Toast.LENGTH_SHORT) {
        // Skips negative ids and ids already waiting in the queue, so repeated requests for one
        // resource within the delay show a single toast.
        if (idString < 0 || handler.hasMessages(idString)) {
            return
        }
        val msg: Message = handler.obtainMessage(idString, duration, 0)
        handler.sendMessageDelayed(msg, (500))
    }

    /**
     * Text toasts share one code and are not deduplicated.
     */
    fun show(str: String, duration: Int = Toast.LENGTH_SHORT) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val msg: Message = handler.obtainMessage(WHAT_STRING_TYPE, duration, 0)
        msg.obj = str
        handler.sendMessageDelayed(msg, (500))
    }
}
