/*
 * Builds the personal page: it inflates the page layout, wires its entry rows and the remove-ad
 * row to a single click handler, and shows either a remove-ad offer or an all-ads-removed state.
 * onCreateView must run first, because onLazyInitView works only on the stored rootView.
 * onLazyInitView then sets up the views and registers with EventBus, so OnChangeGGStateEvent can
 * switch the ad row later. Visibility changes post status bar colour events, and onDestroyView
 * undoes the setup in reverse.
 */
package com.fm.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.daltedex.tark.feeds.privacy.FeedsPrivacyHelper
import com.fm.act.SupportFragmentActivity
import com.fm.control.FeedbackPopupHelper
import com.fm.event.ChangeStatusBarColorEvent
import com.fm.event.OnChangeGGStateEvent
import com.fm.intent.IntentHelper
import com.fm.manager.billing.BillingHelper
import com.fm.util.EasyToast
import com.fm.widget.RemoveAdWidget
import com.gbmx.aw.view.AppWallView
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.FeedbackUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BaseSupportPageFragment(), View.OnClickListener {

    private var removeAdWidget: RemoveAdWidget? = null
    private var removeAdImg: ImageView? = null
    private var removeAdText: TextView? = null
    private var removeAdLayout: LinearLayout? = null
    private var rootView: View? = null
    /**
     * The inflated view is kept in rootView so that onLazyInitView can wire it up later, and it is
     * also returned to the framework.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fg_me, container, false)
        return rootView
    }


    /**
     * Does nothing while rootView is null. The isRegistered check stops a repeated call from
     * registering twice, which EventBus rejects by throwing.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        rootView?.apply {
            initView(this)
            if (!EventBus.getDefault().isRegistered(this@MeFragment)) {
                EventBus.getDefault().register(this@MeFragment)
            }
        }
    }

    private fun initView(view: View) {
        val appWall = view.findViewById<AppWallView>(R.id.app_wall)
        appWall.visibility = View.VISIBLE
        view.findViewById<View>(R.id.ll_favorite).setOnClickListener(this)
        view.findViewById<View>(R.id.ll_recent_play).setOnClickListener(this)
        view.findViewById<View>(R.id.ll_suggest_station).setOnClickListener(this)
        view.findViewById<View>(R.id.ll_settings).setOnClickListener(this)
        view.findViewById<View>(R.id.ll_feedback).setOnClickListener(this)
        view.findViewById<View>(R.id.ll_share).setOnClickListener(this)
        removeAdImg = view.findViewById(R.id.ad_free)
        removeAdText = view.findViewById(R.id.ad_free_text)
        removeAdLayout = view.findViewById(R.id.ll_move_ad)
        removeAdLayout?.setOnClickListener(this)
        // Only the starting state of the ad row is chosen here from BillingHelper; later changes
        // arrive through onChangeGGStateEvent.
        if (BillingHelper.isAdEnabled()) {
            showRemoveAdView()
        } else {
            showAdHasRemoveView()
        }
        // The widget is created after the row is set up and is destroyed in onDestroyView. onClick
        // reaches it through a safe call.
        removeAdWidget = RemoveAdWidget()
        removeAdWidget?.init()

    }

    /**
     * While this page is shown, the status bar takes the page's background colour.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        EventBus.getDefault().post(ChangeStatusBarColorEvent(resources.getColor(R.color.me_fragment_bk)))
    }

    /**
     * On leaving the page, the status bar goes back to white.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        EventBus.getDefault().post(ChangeStatusBarColorEvent(resources.getColor(com.daltedex.business.R.color.white)))
    }


    /**
     * Reverses onLazyInitView. It destroys the widget, resets the status bar, and unregisters so
     * that events stop reaching views that are gone. Clearing rootView drops the reference to the
     * destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeAdWidget?.destroy()
        EventBus.getDefault().post(ChangeStatusBarColorEvent(Color.WHITE))
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        rootView = null
    }

    /**
     * Dispatches on the clicked view's id. The ad row checks billing state again at click time, so
     * after a purchase it shows a toast instead of the offer. The navigation rows cast
     * mainActivity to SupportFragmentActivity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_move_ad -> {
                if (BillingHelper.isAdEnabled()) {
                    removeAdWidget?.show(v, mainActivity!!)
                } else {
                    EasyToast.show(R.string.toast_purchased)
                }
            }
            R.id.ll_favorite -> {
                IntentHelper.startFavouriteFg(mainActivity as SupportFragmentActivity)
            }
            R.id.ll_recent_play -> {
                IntentHelper.startRecentHomeFragment(mainActivity as SupportFragmentActivity)
            }
            R.id.ll_suggest_station -> {
                IntentHelper.startSuggestStationFg(mainActivity as SupportFragmentActivity)
            }
            R.id.ll_settings -> {
                IntentHelper.startSettingFg(mainActivity as SupportFragmentActivity)
            }
            R.id.ll_feedback -> {
                // The first callback opens the feeds privacy screen and the second sends feedback
                // through FeedbackUtils.
                FeedbackPopupHelper(mainActivity!!, v).showPop({
                    FeedsPrivacyHelper.getIns().showFeedsPrivacy()
                }, {

                    FeedbackUtils.sendFeedback(mainActivity, "feedback@mail.example", true)
                })
            }
            R.id.ll_share -> {
                IntentHelper.startShareSheet(
                    mainActivity!!,
                    resources.getString(R.string.share),
                    resources.getString(R.string.app_share)
                )
            }
        }
    }

    /**
     * Shows the purchased state as a static bitmap; removeAdImg must already be bound by initView.
     */
    private fun showAdHasRemoveView() {
        Glide.with(this)
            .load(R.mipmap.ad_free)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(removeAdImg)
        removeAdText?.setText(resources.getString(R.string.All_ads_removed))

    }

    /**
     * Shows the offer as an animated GIF, paired with the Remove ads label.
     */
    private fun showRemoveAdView() {
        Glide.with(this)
            .load(R.mipmap.ic_remove_ad_left)
            .asGif()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(removeAdImg)
        removeAdText?.setText(resources.getString(R.string.Remove_ads))

    }


    /**
     * Runs on the main thread because it changes views. A true showGG shows the offer; a false one
     * shows the removed state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeGGStateEvent(event: OnChangeGGStateEvent) {
        if (event.showGG) {
            showRemoveAdView()
        } else {
            showAdHasRemoveView()
        }
    }

    /**
     * Returning true marks this page as one shown with the bottom tab bar.
     */
    override fun hasBottomTab(): Boolean {
        return true
    }

}
