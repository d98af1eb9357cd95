/*
 * Lets the user pick a gallery image, shows a shrunken copy in iv_img and adds it to request JSON.
 * A click starts the pick intent through the fragment with request code PICK_IMAGE, and the
 * fragment's result listener receives the answer. The picked image is loaded through MediaStore,
 * passed to BitmapLoader.scale with 64, then shown and kept by setImg. fillRequestData encodes the
 * kept bitmap under keyParam1, and onDestroy drops it.
 */
package com.fm.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.fm.fragment.SuggestStationFg
import com.fm.intent.IntentHelper
import com.fm.util.BitmapLoader
import com.fm.util.EasyToast
import com.internet.radio.fm.podcast.R
import java.io.IOException
import org.json.JSONObject

class WidgetPickImg(rootView: View, val fg: SuggestStationFg, private val keyParam1: String) : BaseWidgetInput(rootView, false) {
    private val ivImg: ImageView = rootView.findViewById(R.id.iv_img)
    private var bmp: Bitmap? = null

    init {
        setOnClickListener { v ->
            val intent = IntentHelper.getPickImgIntent()
            fg.startActivityForResult(intent, PICK_IMAGE)
        }

        // Only results carrying PICK_IMAGE are handled here; any other request code returns at
        // once.
        fg.setOnActivityResultListener { requestCode, resultCode, data ->
            if (PICK_IMAGE != requestCode) {
                return@setOnActivityResultListener
            }
            // selected stays false on cancel, null data, a detached fragment, an IOException or a
            // null scale result, and each of these cases ends in the loading_failed toast.
            var selected = false
            if (resultCode == Activity.RESULT_OK && null != data) {
                val context = fg.context
                if (null != context) {
                    val uri = data.data
                    try {
                        var bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                        val maxWH = 64
                        bitmap = BitmapLoader.scale(bitmap, maxWH)

                        if (bitmap != null) {
                            setImg(bitmap)
                            selected = true
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            if (!selected) {
                EasyToast.show(R.string.loading_failed)
            }
        }
    }

    /**
     * Shows the bitmap and keeps it as the value that fillRequestData later sends.
     */
    private fun setImg(e: Bitmap) {
        ivImg.setImageBitmap(e)
        this.bmp = e
    }

    /**
     * With no image picked, keyParam1 is left out of the JSON rather than put with a null value.
     */
    override fun fillRequestData(json: JSONObject) {
        val bitmap = this.bmp
        if (null != bitmap) {
            json.put(keyParam1, BitmapLoader.encode(bitmap))
        }
    }

    /**
     * Clearing the reference means a later fillRequestData adds nothing.
     */
    override fun onDestroy() {
        this.bmp = null
    }

    private fun getRealPathFromURI(context: Context, contentUri: Uri): String? {
        val prop = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(contentUri, prop, null, null, null)
        if (cursor != null) {
            cursor.moveToFirst()
            val column_index = cursor.getColumnIndex(prop[0])
            val path = cursor.getString(column_index)
            cursor.close()
            return path
        }
        return null
    }

    override fun setError(error: Boolean) {}

    override fun checkValid(): Boolean {
        return true
    }

    companion object {
        const val TG = "WidgetPickImg"
        const val PICK_IMAGE = 1
    }
}
