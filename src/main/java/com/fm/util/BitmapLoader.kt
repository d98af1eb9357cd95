package com.fm.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.annotation.DrawableRes
import android.util.Base64
import java.io.ByteArrayOutputStream

/** Decodes, scales and encodes bitmaps. */
object BitmapLoader {

    /** Decodes a drawable sampled down to about w x h; null when it cannot be decoded. */
    @JvmStatic
    fun loadBitmap(res: Resources, @DrawableRes id: Int, w: Int, h: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, id, options)
        var sample = 1
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeResource(res, id, options)
    }

    /** Scales down so that the longer side is at most maxWH, keeping the ratio. */
    fun scale(bitmap: Bitmap, maxWH: Int): Bitmap {
        val longer = Math.max(bitmap.width, bitmap.height)
        if (longer <= maxWH) return bitmap
        val w = Math.max(1, bitmap.width * maxWH / longer)
        val h = Math.max(1, bitmap.height * maxWH / longer)
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }

    /** PNG bytes as base64 without line breaks. */
    fun encode(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
