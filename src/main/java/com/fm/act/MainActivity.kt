/*
 * Hosts the app's single main screen: a left navigation drawer, a bottom tab bar, a play bar and a
 * container in which MainFragment is loaded as the root page. Every launch or new intent goes
 * through dealWithIntent, which tries a fixed chain of handlers (collected-notify, shortcut,
 * explicit actions, notification extras, the lamech JSON push payload, then generic deep links);
 * the first handler that returns true ends the chain. Handlers that need server data run an Rx
 * request on the io scheduler and act on the main thread, all sharing one disposable so a newer
 * request cancels the older one. Lifecycle methods register and release the player listener, the
 * Pelrorio manager, EventBus subscriptions and the play bar in matching pairs.
 */
package com.fm.act

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.daltedex.business.base.AccountConfig
import com.daltedex.business.bbase
import com.daltedex.privacywrapper.GdprWrapper
import com.daltedex.tark.feeds.privacy.FeedsPrivacyHelper
import com.fm.bean.CountryBean
import com.fm.bean.StationBean
import com.fm.bean.TopicsBean
import com.fm.bean.podcast.EpisodeDetailBean
import com.fm.config.AppConfig.FeatureFlags
import com.fm.control.FeedbackPopupHelper
import com.fm.event.ChangeStatusBarColorEvent
import com.fm.event.ShowShortcutTipListener
import com.fm.event.OnChangeGGStateEvent
import com.fm.event.ShowShortcutTipEvent
import com.fm.fragment.BaseSupportFragment
import com.fm.fragment.IMainPage
import com.fm.fragment.MainFragment
import com.fm.fragment.playV2.RandomFMPagerFg
import com.fm.ad.InstreamAdManager
import com.fm.intent.IntentHelper
import com.fm.manager.AppInitTimeMgr
import com.fm.manager.AppInitializer
import com.fm.manager.CollectTipManager
import com.fm.manager.CollectedNotifyManager
import com.fm.manager.NotificationBarMgr
import com.fm.manager.PlayBarManager
import com.fm.manager.PlayFragmentMgr
import com.fm.manager.PlayPrompt
import com.fm.manager.RecommendDataMgr
import com.fm.manager.ShortcutJumpManager
import com.fm.manager.ShortcutTipManager
import com.fm.manager.billing.BillingHelper
import com.fm.net.RequestResultBean
import com.fm.net.searchLinkStation
import com.fm.net.TopicsRequester
import com.fm.net.podcast.EpisodeDetailRequester
import com.fm.player.BaseMediaData
import com.fm.player.PlaySource
import com.fm.player.PlayerDelegateMgr
import com.fm.player.PlayerManager
import com.fm.player.PlayerProgressManager
import com.fm.util.AdsHelper
import com.fm.util.SettingPre
import com.fm.util.getCountryIdByUser
import com.fm.util.getLanguageCode
import com.fm.util.stringToLong
import com.fm.util.stringToNumer
import com.fm.util.EasyToast
import com.fm.view.ContainShortCutLinearView
import com.fm.widget.BottomTabWidget
import com.fm.widget.RemoveAdWidget
import com.gbmx.aw.view.AppWallView
import com.githang.statusbar.StatusBarCompat
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.AppFlavor
import com.evrelia.common.launch.LaunchTimer
import com.evrelia.common.utils.FeedbackUtils
import com.evrelia.common.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements IMainPage so fragments can ask it to show or hide the play fragment, play bar, bottom
 * tabs and drawer, and to report whether enter and exit materials are enabled.
 */
class MainActivity : SupportFragmentActivity(), View.OnClickListener, ShowShortcutTipListener,
    IMainPage {

    /**
     * Set in initTab from an existing fragment instance or a new one, and returned by
     * getMainFragment.
     */
    private var mainFg: MainFragment? = null

    /**
     * Kept in step with the drawer by the listener added in onCreate: true after onDrawerClosed,
     * false after onDrawerOpened.
     */
    var isDrawerClose = true

    /**
     * Null until showBottomTab first runs, so the first call always differs from it and always
     * applies a tab layout; after that, calls repeating the same value do nothing.
     */
    private var showBottomBar: Boolean? = null
    /**
     * Registered in onResume and cleared in onPause, so the prompt only appears while this screen
     * is resumed. It is suppressed while an Pelrorio ad is showing.
     */
    val onPlayerListener: PlayerDelegateMgr.IOnPlayerListener = object : PlayerDelegateMgr.IOnPlayerListener {
        override fun onStateChanged(media: BaseMediaData?) {
            if (PlayerDelegateMgr.needPrompt()) {
                if (!pelrorioMgr.isPlaying)
                    PlayPrompt().show(this@MainActivity)
            }
        }
    }

    private lateinit var drawer: DrawerLayout
    private lateinit var lvLeftMenu: ListView
    private var rootView: View? = null
    /**
     * Read once in onCreate and passed to the country picker from the drawer; nothing else in this
     * class assigns it.
     */
    private var countryBean: CountryBean.DataBean? = null

    /**
     * Bound to this activity in onCreate, paused and resumed with it, and released in onDestroy;
     * onPlayerListener checks its isPlaying flag.
     */
    private val pelrorioMgr = InstreamAdManager()
    private lateinit var playFragmentMgr: PlayFragmentMgr
    private lateinit var playerBarMgr: PlayBarManager
    /**
     * Shared by fmPlayFragmentDetail, podcastPlayFragmentDetail and loadSecondTopicBean, each of
     * which disposes it before starting a new chain, so at most one of these requests is live and
     * only the latest one delivers its result.
     */
    private var disposable: Disposable? = null
    private var shortCutWidgetRootView: ContainShortCutLinearView? = null
    private var removeAdWidget: RemoveAdWidget? = null
    var bottomTabWidget: BottomTabWidget? = null

    /**
     * The order matters: initViews must run before addDrawerListener because drawer is a lateinit
     * set there, and EventBus registration plus the view setup both come before dealWithIntent, so
     * any handler it triggers finds the views and managers ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SplashActivity.recordUsage("APP/MAIN_ACT_ONCREATE")
        RecommendDataMgr.loadData()
        setContentView(R.layout.activity_main)
        // The app-link flag is cleared here, before dealWithIntent runs near the end of onCreate;
        // deepLinkTo reads the same flag to choose between the app-link target URI and the
        // intent's own data.
        if (AppFlavor.isAppLinkLaunch()) {
            AppFlavor.setAppLinkLaunch(false)
        }
        countryBean = SettingPre.getCountryByUserOrSystem()
        initViews()
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                isDrawerClose = true
            }

            override fun onDrawerOpened(drawerView: View) {
                UsageRecorder.recordEventSimple("/APP/HOME_LEFTNAV")

                isDrawerClose = false
            }
        })

        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true)

        bbase.upgrade().checkUpdate()
        bbase.appwall().init()
        bbase.appwall().requestData()

        // Bound before onResume, which calls resume on the same manager.
        pelrorioMgr.bindActivity(this)

        AppInitializer.init(this)
        EventBus.getDefault().register(this)
        CollectTipManager.init()
        // Handles the intent that started the activity; later intents reach the same chain through
        // onNewIntent.
        dealWithIntent(intent)
        // removeAdWidget was created in initViews, so init runs on that instance.
        removeAdWidget?.init()
        GdprWrapper.getInstance(this).onEnterMainActivity()
        preloadAD()
        CollectedNotifyManager.init()
    }

    /**
     * The purchase check runs on every start, not only on create, so ad state can follow purchases
     * made while the app was in the background.
     */
    override fun onStart() {
        super.onStart()
        checkPurchase()
        AppInitTimeMgr.instance.recordMainActOnStartTime()
    }

    /**
     * The new intent is handled before super.onNewIntent and is passed straight to the handlers,
     * which read this argument and not getIntent.
     */
    override fun onNewIntent(intent: Intent) {
        dealWithIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * Each handler returns true only when it consumed the intent, and the first true stops the
     * chain; deepLinkTo is the fallback and runs whenever none of the earlier handlers claimed the
     * intent.
     */
    private fun dealWithIntent(intent: Intent) {
        if (CollectedNotifyManager.onGetIntent(intent, this)) {
            return
        }

        if (ShortcutJumpManager.onGetIntent(intent, this)) {
            return
        }

        if (linkToPlayFragment(intent)) {
            return
        }

        if (fromNotificationBar(intent)) {
            return
        }

        if (lamechTo(intent)) {
            return
        }

        deepLinkTo(intent)
    }

    /**
     * isResumed is set before super.onResume, so code run during the resume already sees the
     * screen as resumed through getIsResumed.
     */
    override fun onResume() {
        Companion.isResumed = true
        super.onResume()
        SplashActivity.recordUsage("APP/MAIN_ACT_ONRESUME")
        pelrorioMgr.resume()
        // The splash-to-main duration is recorded only once per splash: resetting splashStartTime
        // to 0 makes later resumes skip this block, for example a start time of 1000 and a resume
        // at 1800 records 800 once.
        if (LaunchTimer.splashStartTime > 0L) {
            SplashActivity.recordDuration("APP/DURATION_SPLASH_TO_MAIN_ACT",
                System.currentTimeMillis() - LaunchTimer.splashStartTime)
            LaunchTimer.splashStartTime = 0L
        }
        PlayerProgressManager.onResume()
        PlayerDelegateMgr.setOnPlayerListener(onPlayerListener)
    }


    /**
     * Undoes onResume in mirror order and stores the pause time in SettingPre; clearing the player
     * listener stops the play prompt from appearing while this screen is not in front.
     */
    override fun onPause() {
        Companion.isResumed = false
        super.onPause()
        pelrorioMgr.pause()
        PlayerProgressManager.onPause()
        PlayerDelegateMgr.setOnPlayerListener(null)
        SettingPre.setTimeMainActPause(System.currentTimeMillis())
    }

    /**
     * Releases everything bound in onCreate and onResume, including the EventBus registration and
     * the shared disposable, so no Rx callback or event reaches the activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        pelrorioMgr.release()
        playerBarMgr.destroy()
        disposable?.dispose()
        PlayerDelegateMgr.release()
        PlayerDelegateMgr.setOnPlayerListener(null)
        EventBus.getDefault().unregister(this)
        CollectTipManager.destory()
        ShortcutTipManager.destory()
        NotificationBarMgr.hideNotification(this)
        removeAdWidget?.destroy()
        bottomTabWidget?.destroy()
        bottomTabWidget = null
    }

    /**
     * Looks up the drawer and the play bar host, wires every drawer entry to onClick, and picks
     * the remove-ads or ads-removed label from the current billing state before building the
     * bottom tabs.
     */
    private fun initViews() {
        drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        playFragmentMgr = PlayFragmentMgr(this)
        playerBarMgr = PlayBarManager(this, findViewById(R.id.rl_root_play_bar), playFragmentMgr)
        rootView = findViewById<View>(R.id.fl_root)
        var appWall = findViewById<AppWallView>(R.id.app_wall)
        appWall.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_favorite).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_recent_play).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_suggest_station).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_settings).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_feedback).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_move_ad).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_country_new).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_language_new).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_genre_new).setOnClickListener(this)
        shortCutWidgetRootView = findViewById<ContainShortCutLinearView>(R.id.shortcut_root)
        // The same two view methods are called again from onChangeGGStateEvent, so the label
        // follows ad-state changes after startup.
        if (BillingHelper.isAdEnabled()) {
            showRemoveAdView()
        } else {
            showAdHasRemoveView()
        }

        removeAdWidget = RemoveAdWidget()

        initTab()
    }

    /**
     * BottomTabWidget wraps the bottom tab container; which tabs it shows is decided later in
     * showBottomTab.
     */
    private fun initTab() {
        var vg = findViewById<View>(R.id.layout_bottom_tag)
        bottomTabWidget = BottomTabWidget(vg)

        // findOrCreateFragment may return an instance the fragment manager already holds, for
        // example after a configuration change, so a new MainFragment is created only when none is
        // returned.
        mainFg = findOrCreateFragment(
            MainFragment::class.java)

        if (mainFg == null) {
            mainFg = MainFragment.newInstance()
        }

        // Loads mainFg as the root of the pages container; onBackPressedSupport relies on this
        // root when it counts back-stack entries.
        loadRootFragment(R.id.fl_pages_container, mainFg!!)
    }

    /**
     * Each drawer entry opens its page through IntentHelper, logs a usage event for some entries
     * and closes the drawer; the remove-ads entry leaves the drawer open and shows either the
     * purchase widget or a toast saying the purchase is already done.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_favorite -> {

                IntentHelper.startFavouriteFg(this)

                drawer.closeDrawer(Gravity.START)
            }
            R.id.ll_recent_play -> {
                IntentHelper.startRecentHomeFragment(this)
                UsageRecorder.recordEventSimple("/APP/LEFTNAV_RECENT")

                drawer.closeDrawer(Gravity.START)
            }
            R.id.ll_suggest_station -> {
                IntentHelper.startSuggestStationFg(this)

                drawer.closeDrawer(Gravity.START)
            }
            R.id.tv_country_new -> {
                IntentHelper.startAddressPickFg(this, countryBean)

                drawer.closeDrawer(Gravity.START)
                UsageRecorder.recordEventWithValue("/APP/HOME_COUNTRY", "leftnav")
            }
            R.id.tv_language_new -> {
                IntentHelper.startLanguageBrowserFragment(this)
                drawer.closeDrawer(Gravity.START)
                UsageRecorder.recordEventWithValue("/APP/HOME_LANGUAGE", "leftnav")
            }
            R.id.tv_genre_new -> {
                IntentHelper.startGenreFg(this)
                drawer.closeDrawer(Gravity.START)
            }

            R.id.ll_settings -> {
                IntentHelper.startSettingFg(this)
                UsageRecorder.recordEventSimple("/APP/LEFTNAV_SETTING")
                drawer.closeDrawer(Gravity.START)
            }
            R.id.ll_feedback -> {
                // The drawer is closed first and then used as the anchor view for the popup; the
                // first lambda opens the feeds privacy screen and the second sends feedback and
                // records the event.
                drawer.closeDrawer(Gravity.START)
                FeedbackPopupHelper(this, drawer).showPop({
                    FeedsPrivacyHelper.getIns().showFeedsPrivacy()
                }, {
                    FeedbackUtils.sendFeedback(this@MainActivity, "feedback@app.example", true)
                    UsageRecorder.recordEventSimple("/APP/LEFTNAV_FEEDBACK")
                })
            }
            R.id.ll_share -> {
                IntentHelper.startShareSheet(this, resources.getString(R.string.share), resources.getString(R.string.app_share))
                UsageRecorder.recordEventSimple("/APP/LEFTNAV_SHARE")

                drawer.closeDrawer(Gravity.START)
            }
            R.id.ll_move_ad -> {
                if (BillingHelper.isAdEnabled()) {
                    removeAdWidget?.show(v, this)
                } else {
                    EasyToast.show(R.string.toast_purchased)
                }
            }
        }
    }

    override fun showFMPlayFragment() {
        playFragmentMgr.showFMPlayFragment()
    }

    override fun showPodcastPlayFragment() {
        playFragmentMgr.showPodcastPlayFragment()
    }

    override fun hidePlayFragment() {
        playFragmentMgr.popPlayFragment()
    }

    //打开左边抽屉
    override fun openDrawer() {
        drawer.openDrawer(Gravity.START)
    }

    /**
     * Disabling always locks the drawer closed; enabling unlocks it only when the tab style is 0,
     * so with style 1 or 2 the drawer stays locked even when a fragment asks for it.
     */
    override fun enableDrawer(enable: Boolean) {
        if (!enable) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            if (FeatureFlags.currentTabStyle() != 0) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            } else {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }
    }

    override fun isEnterMaterialEnable(): Boolean {
        return BillingHelper.isAdEnabled()
    }

    override fun isExitMaterialEnable(): Boolean {
        return ExitGGHelper.isExitGGEnable()
    }

    /**
     * Keeps its state for the life of the process: once lastEnable becomes false it stays false,
     * because each call ANDs the ad state with the previous result.
     */
    object ExitGGHelper {
        var lastEnable: Boolean = true

        /**
         * Example: ads enabled on the first call returns true; after ads are disabled a call
         * returns false, and every later call returns false even if isAdEnabled becomes true
         * again.
         */
        fun isExitGGEnable(): Boolean {
            var enable = BillingHelper.isAdEnabled() && lastEnable
            lastEnable = enable
            return enable
        }
    }

    override fun exitMaterial(): AccountConfig.MaterialBean {
        return bbase.account().getMaterial().getExit()
    }

    override fun isAutoShowExitMaterial(): Boolean {
        return true
    }

    override fun showStatusBar(show: Boolean) {
    }


    override fun exitMaterialDelayLoadtime(): Int {
        return 3000
    }

    override fun showPlayBar(show: Boolean) {
        playerBarMgr.setShouldShow(show)
    }

    /**
     * Applies a tab layout only when the requested visibility changes; tab style 0 hides the bar
     * even when show is true, style 1 shows three tabs and style 2 shows four, and any other style
     * leaves the bar as it is.
     */
    override fun showBottomTab(show: Boolean) {
        if (show != this.showBottomBar) {
            var tabStyle = FeatureFlags.currentTabStyle()
            if (show) {
                when (tabStyle) {
                    0 -> {
                        bottomTabWidget?.hideBottomTab()
                    }
                    1 -> {
                        bottomTabWidget?.showBottom3Tab()
                    }
                    2 -> {
                        bottomTabWidget?.showBottom4Tab()
                    }
                }
            } else {
                bottomTabWidget?.hideBottomTab()
            }
            this.showBottomBar = show
        }
    }

    override fun getMainFragment(): BaseSupportFragment? {
        return mainFg
    }

    /**
     * Checks the URI query first and then the extras, opening a station when radio_id parses to a
     * nonzero number and otherwise a podcast episode when episodes_id does; stringToNumer
     * returning 0 is treated as no id.
     */
    private fun fromNotificationBar(intent: Intent): Boolean {
        if (intent.getData() != null) {
            //匹配deep-link
            val radioIdStr = intent.getData().getQueryParameter("radio_id")
            val stationId = stringToNumer(radioIdStr)
            if (stationId != 0) {
                fmPlayFragmentDetail(radioIdStr)
                return true
            }
        }

        if (intent.getExtras() != null) {
            val radioIdStr = intent.getExtras().getString("radio_id")
            // The flag arrives as a string and is parsed with Boolean.parseBoolean, so "true" in
            // any letter case gives true and any other value, including the default "false", gives
            // false.
            val playImmediately = intent.getExtras().getString("play_immediately", "false")
            val isPlayImmediately = java.lang.Boolean.parseBoolean(playImmediately)
            val playSource = intent.getExtras().getString("play_source",
                PlaySource.OTHER.name)
            val stationId = stringToNumer(radioIdStr)
            if (stationId != 0) {
                fmPlayFragmentDetail(radioIdStr, isPlayImmediately, playSource)
                return true
            }
            val episodeIdStr = intent.getExtras().getString("episodes_id")
            val episodeId = stringToNumer(episodeIdStr)
            if (episodeId != 0) {
                podcastPlayFragmentDetail(episodeIdStr)
                return true
            }

        }
        return false
    }

    /**
     * The defaults load the station without playing it and tag it with PlaySource.OTHER; the URI
     * path and the explicit action path use these defaults.
     */
    private fun fmPlayFragmentDetail(
        radioId: String?,
        playImmediately: Boolean = false,
        playSource: String = PlaySource.OTHER.name
    ) {
        Logger.debug(TG, "取到radioId:" + radioId + ", 立刻播放:" + playImmediately + ", 来源:" + playSource)
        // Disposing first cancels any earlier request that is still running, so a slower earlier
        // response cannot override the station chosen by this call.
        disposable?.dispose()
        disposable = Observable.just("")
            .subscribeOn(Schedulers.io())
            .map<RequestResultBean<List<StationBean>>> {
                // radioId reaches here only after stringToNumer gave a nonzero value for it, so
                // parseInt is run on the same string. Only the first station in the result is
                // used.
                searchLinkStation(Integer.parseInt(radioId!!)).request()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map<Any> {
                if (it.isSuccessfull() && !it.data.isNullOrEmpty()) {
                    // Any playback set to play is stopped before the new station is handed to the
                    // player; play starts the new station at once, while load only prepares it,
                    // and either way the FM play fragment is then shown.
                    if (PlayerManager.isPlayWhenReady()) {
                        PlayerManager.stop("BY_USER")
                    }
                    if (playImmediately) {
                        PlayerManager.play(it.data!![0], playSource)
                    } else {
                        PlayerManager.load(it.data!![0], playSource)
                    }
                    showFMPlayFragment()
                } else {
                    Logger.debug(TG, "搜索失败")
                }
            }
            .subscribe()
    }

    /**
     * Fetches the episode off the main thread and then, on the main thread, loads it without
     * playing and shows the podcast play fragment; the same disposable as the station path is
     * reused.
     */
    private fun podcastPlayFragmentDetail(episodes_id: String?) {
        disposable?.dispose()
        disposable = Observable.just("")
            .subscribeOn(Schedulers.io())
            .map<RequestResultBean<EpisodeDetailBean?>> {
                EpisodeDetailRequester().apply {
                    this.idEpisode = stringToLong(episodes_id)
                }.request()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map<Any> {
                if (it.isSuccessfull() && it.data != null) {
                    // The episode takes its parent podcast's logo when that logo is not empty, so
                    // the player shows the podcast artwork for the episode.
                    if (!TextUtils.isEmpty(it.data!!.getPodcast().getLogo())) {
                        it.data!!.logo = it.data!!.getPodcast().getLogo()
                    }
                    PlayerManager.load(it.data!!, PlaySource.OTHER.name)
                    showPodcastPlayFragment()
                } else {
                    Logger.debug(TG, "搜索失败")
                }
            }
            .subscribe()
    }


    /**
     * 支持deeplink跳转
     * @param intent
     */
    private fun deepLinkTo(intent: Intent) {

        Logger.info(TG, "deepLinkTo消费inten")

        // When the app-link flag is set the target URI comes from bbase.applink; otherwise it is
        // the intent's data.
        var dataUri: Uri? = null
        if (AppFlavor.isAppLinkLaunch()) {
            dataUri = bbase.applink().getTargetUri()
        } else {
            dataUri = intent.getData()
        }

        // Only the four listed type values are handled from the URI: News, Sports and Talk map to
        // topic ids 110, 117 and 96 and go through loadSecondTopicBean, while Music opens the
        // first-level topic page. Any other type falls through to the extras checks below.
        if (dataUri != null) {
            val type: String? = dataUri.getQueryParameter("type")

            if (!TextUtils.isEmpty(type) && type != null) {
                when (type) {
                    "News" -> {
                        loadSecondTopicBean(DEEPLINK_NEWS)
                        return
                    }
                    "Sports" -> {
                        loadSecondTopicBean(DEEPLINK_SPORTS)
                        return
                    }

                    "Talk" -> {
                        loadSecondTopicBean(DEEPLINK_TALK)
                        return
                    }
                    "Music" -> {
                        loadFirstTopicBean(DEEPLINK_MUSIC, MUSIC)
                        return
                    }
                }
            }
        }

        // The extras are tried in a fixed order (topic, country, language, playlist, podcast
        // category, podcast) and the first complete match opens its page; numeric ids count only
        // when stringToNumer gives a nonzero value, and name fields must be non-empty.
        if (intent.getExtras() != null) {
            val topicIdStr = intent.getExtras().getString("topic_id")
            val topicId = stringToNumer(topicIdStr)
            if (topicId != 0) {
                loadSecondTopicBean(topicId)
                return
            }

            val countryIdStr = intent.getExtras().getString("country_id")
            // Both the country id and the country name must be present; the language code comes
            // from the current setting, not from the intent.
            if (stringToNumer(countryIdStr) != 0
                && !TextUtils.isEmpty(intent.getExtras().getString("country_name"))) {
                IntentHelper.startNavigationStationListFg(this, stringToNumer(countryIdStr), getLanguageCode(),
                    "Country", intent.getExtras().getString("country_name"))
                Logger.debug(TG, "跳转到国家列表")
                return
            }

            // Both the language code and name must be present; the country comes from the user's
            // setting via getCountryIdByUser.
            if (!TextUtils.isEmpty(intent.getExtras().getString("language_code"))
                && !TextUtils.isEmpty(intent.getExtras().getString("language_name"))) {
                IntentHelper.startNavigationStationListFg(this, getCountryIdByUser(),
                    intent.getExtras().getString("language_code"), "Language"
                    , intent.getExtras().getString("language_name"))
                Logger.debug(TG, "跳转到语言列表")
                return
            }

            val playlistIdStr = intent.getExtras().getString("playlist_id")
            if (!TextUtils.isEmpty(intent.getExtras().getString("fm_category_title")) && stringToNumer(playlistIdStr)
                != 0) {
                IntentHelper.startTopicDetailFg(this, intent.getExtras().getString("fm_category_title"), stringToNumer(playlistIdStr))
                Logger.debug(TG, "跳转到专题界面")
                return
            }

            val channelCategoryIdStr = intent.getExtras().getString("podcast_category_id")
            if (!TextUtils.isEmpty(intent.getExtras().getString("podcast_category_name"))
                && stringToNumer(channelCategoryIdStr)
                != 0) {
                IntentHelper.startCategoryPodcastList(this, intent.getExtras().getString("podcast_category_name"), stringToNumer(channelCategoryIdStr))
                Logger.debug(TG, "channel分类界面")
                return
            }

            val channelIdStr = intent.getExtras().getString("podcast_id")
            if (stringToNumer(channelIdStr) != 0) {
                IntentHelper.startPodcastChannelInfoFragment(this, stringToNumer(channelIdStr), "DEEP_LINK")
                Logger.debug(TG, "channel详情界面")
            }

        }
    }

    /**
     * Reads a JSON string from the lamech_data_extension extra and opens the station given by its
     * radio_id, using play_immediately and play_source when present.
     */
    private fun lamechTo(intent: Intent): Boolean {
        Logger.debug(TG, "AT push")
        val extras = intent.extras
        if (extras != null) {
            // A missing extra returns false at once, so dealWithIntent moves on to deepLinkTo.
            val data = extras.getString("lamech_data_extension") ?: return false
            try {
                val dataJson = JSONObject(data)
                Logger.debug(TG, "AT push data -> " + dataJson.toString())
                // optString with a null fallback leaves radioId null when the key is absent, and a
                // null id never passes the nonzero check below.
                val radioId = dataJson.optString("radio_id", null)
                val isPlayImmediately = dataJson.optBoolean("play_immediately", false)
                val playSource = dataJson.optString("play_source", PlaySource.OTHER.name)

                val stationId = stringToNumer(radioId)
                if (stationId != 0) {
                    fmPlayFragmentDetail(radioId, isPlayImmediately, playSource)
                    return true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return false
    }


    /** Goto open */
    private fun linkToPlayFragment(intent: Intent): Boolean {
        // Handles the activity's own action strings: the music genre action and the Top 100 action
        // open pages directly, and the play-fragment action reads a type and id extra to pick a
        // station or an episode.
        if (intent.action != null) {
            if (intent.action == ACT_GOTO_MUSIC_GENRE) {
                loadFirstTopicBean(DEEPLINK_MUSIC, MUSIC)
                return true
            } else if (intent.action == ACT_TOP100) {
                IntentHelper.startTop100Fg(this)
                return true
            } else if (intent.action == ACT_GOTO_PLAYFRAGMENT) {
                val type = intent.getStringExtra("type")
                val idStr = intent.getStringExtra("id")
                // For the random FM type the station is loaded only when RandomFMPagerFg is not
                // already the top parent fragment.
                if (type == TYPE_RANDOM_FM && !TextUtils.isEmpty(idStr)) {
                    if(getTopParentFragment() !is RandomFMPagerFg)
                        fmPlayFragmentDetail(idStr)
                } else if (type == TYPE_FM && !TextUtils.isEmpty(idStr)) {
                    fmPlayFragmentDetail(idStr)
                    return true
                } else if (type == TYPE_PODCAST && !TextUtils.isEmpty(idStr)) {
                    podcastPlayFragmentDetail(idStr)
                    Logger.debug(TG, "id:$idStr")
                    return true
                }
            }
        }
        return false
    }

    private fun loadFirstTopicBean(type: Int, name: String) {
        IntentHelper.startFMFirstTopicFg(this, type, name)
    }

    /**
     * Fetches the full topic list and opens the second-level genre page for the first entry whose
     * topic id equals the given one; if the request fails or no topic matches, nothing opens.
     */
    private fun loadSecondTopicBean(type: Int) {
        disposable?.dispose()
        disposable = Observable.just("")
            .subscribeOn(Schedulers.io())
            .map<TopicsBean> { TopicsRequester.create().request() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.isSucessful()) {
                    for (resultBean in it.getResult()) {
                        if (resultBean.getTopic_id() == type) {
                            IntentHelper.startSecondGenreFromFirstTopicFg(this@MainActivity, resultBean)
                            break
                        }
                    }
                }
            }
    }

    /**
     * 显示静态免广小标签
     */
    private fun showAdHasRemoveView() {
        // Both label methods look up their views inside the drawer's second child; this one shows
        // the static ad-free bitmap and the ads-removed text.
        var image = drawer.getChildAt(1).findViewById<ImageView>(R.id.ad_free)
        Glide.with(this)
            .load(R.mipmap.ad_free)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(image)
        var text = drawer.getChildAt(1).findViewById<TextView>(R.id.ad_free_text)
        text.text = resources.getString(R.string.All_ads_removed)
    }

    private fun showRemoveAdView() {
        // The remove-ads variant loads an animated GIF into the same image view, so the two
        // methods always overwrite each other's image and text.
        var image = drawer.getChildAt(1).findViewById<ImageView>(R.id.ad_free)
        Glide.with(this)
            .load(R.mipmap.ic_remove_ad_left)
            .asGif()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(image)
        var text = drawer.getChildAt(1).findViewById<TextView>(R.id.ad_free_text)
        text.text = resources.getString(R.string.Remove_ads)
    }

    /**
     * 处理back消息,保证不会轻易退出程序
     */
    private var firstPressBackTime: Long = 0

    /**
     * With more than one back-stack entry it returns to the root page; while something is playing
     * or loading it sends the task to the home screen so playback keeps running; otherwise it
     * needs two presses within 2000 ms to exit.
     */
    override fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            popToRoot()
        } else if (PlayerManager.isPlaying() or PlayerManager.isLoading()) {
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        } else {
            // Example: with firstPressBackTime at 0, a press at 10000 shows the toast and stores
            // 10000; a press at 11500 is 1500 ms later, so the time is reset and the activity
            // finishes, while a press at 12500 would show the toast again.
            if (System.currentTimeMillis() - firstPressBackTime > 2000) {
                Toast.makeText(this, "Back again to exit", Toast.LENGTH_SHORT).show()
                firstPressBackTime = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - firstPressBackTime <= 2000) {
                firstPressBackTime = 0
                super.onBackPressedSupport()
            }
        }
    }

    companion object {
        /**
         * The companion holds the log tag, the topic ids used by deep links, and the action and
         * type strings shared with linkToPlayFragment.
         */
        const val TG = "vz-MainActivity"
        /**
         * Topic ids compared with getTopic_id() in loadSecondTopicBean. DEEPLINK_MUSIC is instead
         * passed straight to startFMFirstTopicFg.
         */
        const val DEEPLINK_SPORTS = 117
        const val DEEPLINK_NEWS = 110
        const val DEEPLINK_TALK = 96
        const val DEEPLINK_MUSIC = 93
        val ACT_TOP100: String = "TOP100"

        /**
         * Builds an intent whose action matches the ACT_TOP100 branch in linkToPlayFragment, so
         * starting it opens the Top 100 page.
         */
        fun createTop100Intent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.action = ACT_TOP100
            return intent
        }

        /** 标记当前是否在前台resume */
        private var isResumed = false

        /**
         * Lets other code check whether this screen is currently resumed; the flag is written only
         * in onResume and onPause.
         */
        fun getIsResumed(): Boolean {
            return isResumed
        }

        const val ACT_GOTO_MUSIC_GENRE: String = "GOTO_MUSIC_GENRE"
        const val ACT_GOTO_PLAYFRAGMENT = "GOTO_PLAYFRAGMENT"
        const val TYPE_RANDOM_FM = "TYPE_RANDOM_FM"
        const val TYPE_FM = "TYPE_FM"
        const val TYPE_PODCAST = "TYPE_PODCAST"
        const val MUSIC = "Music"
    }


    /**
     * The shortcut widget is filled and shown only when the event carries both a station and an
     * animation manager; an event missing either is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onShowShortcutTipEvent(e: ShowShortcutTipEvent) {
        if (e.station != null && e.fmAnimateManager != null) {
            shortCutWidgetRootView?.setShortCutWidget(e.station, e.fmAnimateManager)
            shortCutWidgetRootView?.showShortCut()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeStatusBarColor(event: ChangeStatusBarColorEvent) {
        StatusBarCompat.setStatusBarColor(this, event.color, true)
    }


    /**
     * Runs on the main thread like the other subscribers and switches the drawer label between the
     * remove-ads promotion and the ads-removed state.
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
     * The callback ignores both of its arguments, so any effect of the query happens inside
     * BillingHelper.
     */
    private fun checkPurchase() {
        BillingHelper.queryPurchases { _, _ -> }
    }

    /**
     * Requests materials 7 and 9 every time and material 6 only when the extra-ad feature flag is
     * on; all three requests pass no callback.
     */
    private fun preloadAD() {
        AdsHelper.instance.checkAndRequestMaterial(7, null)
        if (FeatureFlags.shouldPreloadExtraAd()) {
            AdsHelper.instance.checkAndRequestMaterial(6, null)
        }
        AdsHelper.instance.checkAndRequestMaterial(9, null)
    }


}
