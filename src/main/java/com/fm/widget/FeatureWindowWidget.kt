/*
 * Fills a popup window with a motto and three featured stations, and turns taps on it into a
 * launch of MainActivity. The constructor looks up the views. Then init() sets the click handlers,
 * creates the FWindowDataMgr and loads the data. Each station request fills in a name and logo and
 * stores the station id that the matching tap later passes on. Closing is left to
 * closeWindowListener, and destroy() releases the data manager and drops the listener.
 */
package com.fm.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.fm.act.MainActivity
import com.fm.bean.StationBean
import com.fm.manager.FWindowDataMgr
import com.fm.player.PlaySource
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger

class FeatureWindowWidget(rootView: View, activity: Activity) {

    private val TG = "FeatureWindowWidget"

    private var mottoTxt: TextView? = null

    private var firstRadioImg: ImageView? = null

    private var secondRadioImg: ImageView? = null

    private var thirdRadioImg: ImageView? = null

    private var firstRadioName: TextView? = null

    private var secondRadioName: TextView? = null

    private var thirdRadioName: TextView? = null

    /**
     * Each of these three ids is set only when its slot's station request answers; until then a
     * tap on that slot opens MainActivity with no station extras.
     */
    private var radioId1: String? = null

    private var radioId2: String? = null

    private var radioId3: String? = null

    private var dataMgr: FWindowDataMgr? = null

    private val root: View = rootView

    private val act: Activity = activity

    /**
     * Invoked by the close button, so the owner decides how the window goes away; cleared again in
     * destroy().
     */
    var closeWindowListener: (() -> Unit)? = null

    init {
        mottoTxt = rootView.findViewById(R.id.motto)
        firstRadioImg = rootView.findViewById(R.id.first_radio_img)
        secondRadioImg = rootView.findViewById(R.id.second_radio_img)
        thirdRadioImg = rootView.findViewById(R.id.third_radio_img)

        firstRadioName = rootView.findViewById(R.id.first_radio_name)
        secondRadioName = rootView.findViewById(R.id.second_radio_name)
        thirdRadioName = rootView.findViewById(R.id.third_radio_name)
    }

    private fun closeWindow() {
        closeWindowListener?.invoke()
    }

    /**
     * Must run once after construction; the click handlers may be set before any data exists
     * because they read the ids only when tapped.
     */
    fun init() {
        (root.findViewById<FrameLayout>(R.id.first_radio_layout))?.apply {
            setOnClickListener {
                toMainActivity(radioId1)
                UsageRecorder.recordEventSimple("/APP/PLAY_TOAST_CLICK")
            }
        }

        (root.findViewById<FrameLayout>(R.id.second_radio_layout))?.apply {
            setOnClickListener {
                toMainActivity(radioId2)
                UsageRecorder.recordEventSimple("/APP/PLAY_TOAST_CLICK")

            }
        }

        (root.findViewById<FrameLayout>(R.id.third_radio_layout))?.apply {
            setOnClickListener {
                toMainActivity(radioId3)
                UsageRecorder.recordEventSimple("/APP/PLAY_TOAST_CLICK")
            }
        }

        (root.findViewById<Button>(R.id.floating_window_button)).apply {
            setOnClickListener {
                toMainActivity(null)
                UsageRecorder.recordEventSimple("/APP/OPEN_TOAST_CLICK")
            }
        }


        (root.findViewById<ImageView>(com.daltedex.privacywrapper.R.id.close)).apply {
            setOnClickListener {
                closeWindow()
            }
        }

        // Created before initData(), which reaches it only through safe calls; if it were still
        // null, no motto or station would load.
        dataMgr = FWindowDataMgr(act)

        initData()
    }

    /**
     * After this a close tap does nothing and no new station request can be made until init() runs
     * again.
     */
    fun destroy() {
        dataMgr?.release()
        dataMgr = null
        closeWindowListener = null
    }

    private fun initData() {
        mottoTxt?.text = dataMgr?.aphorism

        // Slots map to indexes 0, 1 and 2; each callback stores the id as a string, so idRadio 42
        // becomes "42".
        requestStationAndShow(firstRadioName, firstRadioImg, 0) {
            radioId1 = it.idRadio.toString()
        }

        requestStationAndShow(secondRadioName, secondRadioImg, 1) {
            radioId2 = it.idRadio.toString()
        }

        requestStationAndShow(thirdRadioName, thirdRadioImg, 2) {
            radioId3 = it.idRadio.toString()
        }

    }

    private fun requestStationAndShow(
        radioName: TextView?, radioImg: ImageView?, index: Int,
        cb: (it: StationBean) -> Unit
    ) {
        dataMgr?.requestRadioById(index) {
            radioName?.text = it.name

            // A logo is requested only for a non-empty url and an existing image view; otherwise
            // the view keeps what it showed before.
            if ((it.urlLogo.length > 0) && (radioImg != null)) {
                Logger.log(TG, "showImgUrl ${it.urlLogo}")

                Glide.with(act)
                    .load(it.urlLogo)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(res: Bitmap?, animation: GlideAnimation<in Bitmap>?) {
                            Logger.log(TG, "onResourceReady res = $res")
                            // Glide hands over the decoded bitmap here; a null result clears the
                            // image.
                            radioImg.setImageBitmap(res)
                        }
                    })
            }

            // Runs right after the name is set, whether or not a logo was requested, so the slot
            // is tappable with its station before the image arrives.
            cb(it)
        }
    }

    /**
     * With an id, MainActivity gets the id, the play flag as the string "true" and the HOMETOAST
     * play source; with null it is simply opened. Either way the host activity then finishes.
     */
    private fun toMainActivity(radioId: String?) {
        val intent = Intent(act, MainActivity::class.java)
        if (radioId != null) {
            intent.putExtra("radio_id", radioId)
            intent.putExtra("play_immediately", "true")
            intent.putExtra("play_source", PlaySource.HOMETOAST.name)
        }
        act.startActivity(intent)

        act.finish()
    }
}
