/*
 * Keeps app and user settings in a shared key-value store, each read and written through its own
 * getter and setter under a private key constant, with a default returned when the key is absent.
 * Lists and beans are stored as JSON strings through GsonUtil and parsed again on each read. The
 * country bean and the daily audio ad counter also keep an in-memory copy, and all ad counter
 * access holds the object's lock. onAppCreate records version changes that isUpgradeUser later
 * reads, so it has to run first on each launch.
 */
package com.fm.util

import android.text.TextUtils
import com.fm.bean.CountryBean
import com.fm.bean.LanguageBean
import com.fm.bean.PlayAudioGGCountBean
import com.google.gson.reflect.TypeToken
import com.evrelia.common.AppFlavor.SharedPreferencesManager
import com.evrelia.common.utils.Logger
import java.util.ArrayList

/** 保存一些app和用户设置 */
object SettingPre {

  private const val LOG_TAG = "vz-SettingPre"


  private const val KEY_CLICK_VIP_GUIDE = "CLICK_VIP_GUIDE"
  private const val KEY_EXIT_GUIDE_DATE = "exit_guide_date"
  private const val KEY_RATE_GUIDE_SHOW_TIME = "rate_guide_show_time"
  private const val KEY_CURRENT_VERSION = "CURRENT_VERSION"
  private const val KEY_LAST_VERSION = "KEY_LAST_VERSION"
  private const val KEY_UPGRADE_TIME = "UPGRADE_TIME"
  private const val KEY_SHOW_LOCKSCREEN = "SHOW_LOCKSCREEN"
  private const val KEY_SPLASH_ACT_FIRST_START = "SPLASH_ACT_FIRST_START"
  private const val KEY_HOME_PODCAST_TAB_SELECTED = "HOME_PODCAST_TAB_SELECTED"
  private const val KEY_IS_PERMANENT_VIP = "IS_PERMANENT_VIP"
  private const val KEY_IS_MONTHLY_VIP = "IS_MONTHLY_VIP"
  private const val KEY_TIME_MAIN_ACT_PAUSE = "TIME_MAIN_ACT_PAUSE"
  private const val KEY_ENABLE_COLLECT_NOTIFY = "ENABLE_COLLECT_NOTIFY"
  private const val KEY_NEW_VERSION_FIRST_LAUNCH_TIME = "NEW_VERSION_FIRST_LAUNCH_TIME"
  private const val KEY_HAS_SET_TAB = "HAS_SET_TAB"
  private const val KEY_RANDOM_TOPIC_TODAY = "RANDOM_TOPIC_TODAY" // 听随机放松播放主题创建日期
  private const val KEY_RANDOM_SHOW_GUIDE = "RANDOM_SHOW_GUIDE" // 记录随机放松引导图
  private const val KEY_CAN_SHOW_FEATURE_WINDOW = "CAN_SHOW_FEATURE_WINDOW" // 是否可以显示悬浮面板
  private const val KEY_FWINDOW_APHORISM_INDEX = "FWINDOW_APHORISM_INDEX" // 记录悬浮面板名言的索引位置
  private const val KEY_FWINDOW_RADIO_INDEX = "FWINDOW_RADIO_INDEX" // 记录悬浮面板电台的索引位置
  private const val KEY_HAS_SHOW_SHORTCUT_TIP = "HAS_SHOW_SHORTCUT_TIP"

  /**
   * In-memory copy of the ad play counter, loaded on first use by getPlayAudioGGCountBean and then
   * changed in place by setCountTodayAudioGG. Later reads therefore skip parsing the stored JSON.
   */
  private var playAudioGGCountBean: PlayAudioGGCountBean? = null

  // 新版本首次打开时间
  fun getNewVersionFirstLaunchTime(): Long {
    return SharedPreferencesManager.getInstance().getLong(KEY_NEW_VERSION_FIRST_LAUNCH_TIME, 0L)
  }

  /** 设置新版首次打开时间 */
  fun setNewVersionFirstLaunchTime(time: Long) {
    SharedPreferencesManager.getInstance().putLong(KEY_NEW_VERSION_FIRST_LAUNCH_TIME, time)
  }

  // 已显示过的快捷方式引导tip
  fun setHasShowShortcutTipList(list: ArrayList<String>) {
    // Saves the whole list as one JSON string, replacing any list stored earlier.
    SharedPreferencesManager.getInstance().putString(KEY_HAS_SHOW_SHORTCUT_TIP,
        GsonUtil.toJson(list))
  }

  // 已显示过的快捷方式引导tip
  fun getHasShowShortcutTipList(): ArrayList<String>? {
    // Reads with an empty default when nothing was saved. The result is nullable, so callers must
    // handle null before adding to it and saving it back.
    return GsonUtil.fromJsonType(
        SharedPreferencesManager.getInstance().getString(KEY_HAS_SHOW_SHORTCUT_TIP, ""),
        object : TypeToken<ArrayList<String>>() {
        }.type) as ArrayList<String>?
  }

  private const val KEY_OPEN_DEBUG_MODE = "OPEN_DEBUG_MODE"

  fun setOpenDebugMode(open: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_OPEN_DEBUG_MODE, open)
  }

  fun getOpenDebugMode(): Boolean {
    return SharedPreferencesManager.getInstance().getBoolean(KEY_OPEN_DEBUG_MODE, false)
  }

  private const val KEY_FM_LAST_CHECK_ID = "FM_LAST_CHECK_ID"
  /** 保存FM检查进度（最后检查的id） */
  fun setFMCheckLastId(id: Long) {
    SharedPreferencesManager.getInstance().putLong(KEY_FM_LAST_CHECK_ID, id)
  }

  /**
   * 获取FM检查进度（最后检查的id）
   */
  fun getFMCheckLastId(): Long {
    return SharedPreferencesManager.getInstance().getLong(KEY_FM_LAST_CHECK_ID, 0)
  }

  private const val KEY_FM_CHECK_DATE = "FM_CHECK_DATE"
  /**
   * 保存FM检查日期
   */
  fun setFMCheckDate(date: String) {
    SharedPreferencesManager.getInstance().putString(KEY_FM_CHECK_DATE, date)
  }

  /**
   * 获取FM检查日期
   */
  fun getFMCheckDate(): String {
    // With no stored date this returns a fixed non-empty fallback, the same one
    // getRandomTopicPlayDate uses, instead of an empty string.
    return SharedPreferencesManager.getInstance().getString(KEY_FM_CHECK_DATE, "19921112")
  }

  private const val KEY_HISTORY_SEARCH = "history_search"

  // 暂存搜索的历史记录
  fun setHistoryOfSearch(list: ArrayList<String>) {
    // Saves the whole search list as one JSON string; the getter below parses it back the same way
    // the shortcut tip list is read.
    SharedPreferencesManager.getInstance().putString(KEY_HISTORY_SEARCH, GsonUtil.toJson(list))
  }

  fun getHistoryOfSearch(): ArrayList<String>? {
    return GsonUtil.fromJsonType(SharedPreferencesManager.getInstance().getString(KEY_HISTORY_SEARCH, ""),
        object : TypeToken<ArrayList<String>>() {
        }.type) as ArrayList<String>?
  }

  private const val KEY_STATION_PLAY_CNT = "/STATION_PLAY_CNT"

  // 暂存电台播放的次数
  fun setStationPlayCnt(cnt: Int) {
    SharedPreferencesManager.getInstance().putInt(KEY_STATION_PLAY_CNT, cnt)
  }

  // 取电台播放的次数
  fun getStationPlayCnt(): Int {
    return SharedPreferencesManager.getInstance().getInt(KEY_STATION_PLAY_CNT, 0)
  }

  private const val KEY_DEBUG = "debug"

  fun setDebug(debug: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_DEBUG, debug)
  }

  fun getDebug(): Boolean {
    return SharedPreferencesManager.getInstance().getBoolean(KEY_DEBUG, false)
  }

  fun setRateGuideRecordDate(date: String) {
    SharedPreferencesManager.getInstance().putString(KEY_EXIT_GUIDE_DATE, date)
  }

  fun getRateGuideRecordDate(): String {
    // Default when no date was stored; it differs from the FM check date fallback.
    return SharedPreferencesManager.getInstance().getString(KEY_EXIT_GUIDE_DATE, "0000")
  }

  fun setRateGuideShowTime(cnt: Int) {
    SharedPreferencesManager.getInstance().putInt(KEY_RATE_GUIDE_SHOW_TIME, cnt)
  }

  fun getRateGuideShowTime(): Int {
    return SharedPreferencesManager.getInstance().getInt(KEY_RATE_GUIDE_SHOW_TIME, 0)
  }

  fun setDefaultTab(ifSet: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_HAS_SET_TAB, ifSet)
  }

  fun hasSetDefaultTab(): Boolean {
    return SharedPreferencesManager.getInstance().getBoolean(KEY_HAS_SET_TAB, false)
  }

  fun setClickVipGuide(ifClick: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_CLICK_VIP_GUIDE, ifClick)
  }

  fun clickVipGuide(): Boolean {
    return SharedPreferencesManager.getInstance().getBoolean(KEY_CLICK_VIP_GUIDE, false)
  }

  private const val KEY_USER_COUNTRY_CODE = "user_country_code"

  private var cachedCountryBean: CountryBean.DataBean? = null

  // 保存国家和国家代码
  fun setCountryCodeBean(bean: CountryBean.DataBean) {
    // Updates the in-memory copy as well as the stored JSON.
    cachedCountryBean = bean
    SharedPreferencesManager.getInstance().putString(KEY_USER_COUNTRY_CODE, GsonUtil.toJson(bean))
  }

  // 获取国家和国家代码（用户设置的）
  fun getCountryJsonByUserSetting(): CountryBean.DataBean? {
    val cc = SharedPreferencesManager.getInstance().getString(KEY_USER_COUNTRY_CODE, "")
    // An empty read means nothing was saved. In that case null is returned and the cached bean is
    // left as it was.
    return if (TextUtils.isEmpty(cc)) {
      null
    } else {
      // Parses the stored JSON on every call and overwrites the cached bean with the result, which
      // may be null if parsing fails.
      cachedCountryBean = GsonUtil.fromJsonOrNull(cc, CountryBean.DataBean::class.java)
      cachedCountryBean
    }
  }

  // 获取国家和国家代码，用户未设置时取系统的
  fun getCountryByUserOrSystem(): CountryBean.DataBean? {
    val usr_country = getCountryJsonByUserSetting()
    if (usr_country != null) {
      return usr_country
    }
    // Reached only when no user country is stored or it failed to parse; the result then comes
    // from getSystemCountryBean().
    return getSystemCountryBean()
  }

  private const val KEY_USER_LANGUAGE_CODE = "user_language_code"

  // 保存用户设置的语言
  fun setUserLanguage(bean: LanguageBean.DataBean) {
    SharedPreferencesManager.getInstance().putString(KEY_USER_LANGUAGE_CODE, GsonUtil.toJson(bean))
  }

  // 获取用户设置的语言，未设置时为null
  fun getUserLanguage(): LanguageBean.DataBean? {
    val lc = SharedPreferencesManager.getInstance().getString(KEY_USER_LANGUAGE_CODE, "")
    // Same pattern as the country getter, but no in-memory copy is kept.
    return if (TextUtils.isEmpty(lc)) null else GsonUtil.fromJsonOrNull(lc, LanguageBean.DataBean::class.java)
  }

  private const val KEY_TODAY_AUDIO_GG_COUNT = "TODAY_PLAY_AUDIO_GG_COUNT"

  // 取缓存的广告播放计数，没有则从本地读取，仍没有则新建
  @Synchronized
  private fun getPlayAudioGGCountBean(): PlayAudioGGCountBean {
    // Fast path: once loaded, the cached bean is returned without touching the store.
    playAudioGGCountBean?.apply {
      return this
    }

    if (playAudioGGCountBean == null) {
      // First use parses the stored JSON for this key.
      playAudioGGCountBean = GsonUtil.fromJson(
          SharedPreferencesManager.getInstance().getString(KEY_TODAY_AUDIO_GG_COUNT, ""),
          PlayAudioGGCountBean::class.java
      )
    }
    if (playAudioGGCountBean == null) {
      // Nothing stored or nothing parsed, so a new bean stands in. It is saved only when
      // setCountTodayAudioGG runs.
      playAudioGGCountBean = PlayAudioGGCountBean()
    }
    return playAudioGGCountBean!!
  }

  // 今日的已经播放的广告条数
  @Synchronized
  fun getCountOfTodayAudioGG(): Int {
    val bean = getPlayAudioGGCountBean()
    // A bean whose isTodayData() is false reads as 0. The stale count stays in the bean until the
    // next set overwrites it.
    if (bean.isTodayData()) {
      return bean.countOfPlay
    }
    return 0
  }

  @Synchronized
  fun setCountTodayAudioGG(count: Int) {
    val bean = SettingPre.getPlayAudioGGCountBean()
    // Mutates the shared cached bean, so later getCountOfTodayAudioGG calls see the new count
    // without re-reading the store.
    bean.countOfPlay = count
    // Stamps the write time; isTodayData() is called on this bean when the count is read.
    bean.time = System.currentTimeMillis()
    // Writes the whole bean as JSON so the count survives a restart.
    SharedPreferencesManager.getInstance()
        .putString(KEY_TODAY_AUDIO_GG_COUNT, GsonUtil.toJson(bean))
  }

  // ========================================================================
  // 版本升级相关
  fun getCurrentVersion(): Int {
    // Returns -1 when never set; containsCurrentVersion tells whether the key exists at all.
    return SharedPreferencesManager.getInstance().getInt(KEY_CURRENT_VERSION, -1)
  }

  fun setCurrentVersion(ver: Int) {
    SharedPreferencesManager.getInstance().putInt(KEY_CURRENT_VERSION, ver)
  }

  fun containsCurrentVersion(): Boolean {
    return SharedPreferencesManager.getInstance().contains(KEY_CURRENT_VERSION)
  }

  fun setLastVersion(ver: Int) {
    SharedPreferencesManager.getInstance().putInt(KEY_LAST_VERSION, ver)
  }

  fun getLastVersion(): Int {
    // Returns -1 until onAppCreate has seen a version change, and also after a first install,
    // where it stores the -1 it read.
    return SharedPreferencesManager.getInstance().getInt(KEY_LAST_VERSION, -1)
  }

  fun getUpgradeTime(): Long {
    return SharedPreferencesManager.getInstance().getLong(KEY_UPGRADE_TIME, 0L)
  }

  fun setUpgradeTime(time: Long) {
    SharedPreferencesManager.getInstance().putLong(KEY_UPGRADE_TIME, time)
  }

  // ========================================================================
  // 锁屏显示
  fun showLockscreen(): Boolean {
    // Defaults to true, so lockscreen display is on until the user turns it off.
    return SharedPreferencesManager.getInstance().getBoolean(KEY_SHOW_LOCKSCREEN, true)
  }

  fun setShowLockscreen(show: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_SHOW_LOCKSCREEN, show)
  }

  // ========================================================================
  // Splash Activity
  fun setSplashActFirstStart(created: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_SPLASH_ACT_FIRST_START, created)
  }

  fun getSplashActFirstStart(): Boolean {
    // Defaults to true, so a fresh install reports a first start until false is stored.
    return SharedPreferencesManager.getInstance().getBoolean(KEY_SPLASH_ACT_FIRST_START, true)
  }

  fun setHomePodcastTabSelected(selected: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_HOME_PODCAST_TAB_SELECTED, selected)
  }

  fun getHomePodcastTabSelected(): Boolean {
    return SharedPreferencesManager.getInstance().getBoolean(KEY_HOME_PODCAST_TAB_SELECTED, false)
  }

  // 表示永久vip的标志
  fun setPermanentVip(permanentVip: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_IS_PERMANENT_VIP, permanentVip)
  }

  // 表示永久vip的标志
  fun isPermanentVip(): Boolean {
    return SharedPreferencesManager.getInstance().getBoolean(KEY_IS_PERMANENT_VIP, false)
  }

  // 表示月vip的标志
  fun setMonthlyVip(monthlyVip: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_IS_MONTHLY_VIP, monthlyVip)
  }

  //表示月vip的标志
  fun isMonthlyVip(): Boolean {
    return SharedPreferencesManager.getInstance().getBoolean(KEY_IS_MONTHLY_VIP, false)
  }

  // 主界面onPause时的时间
  fun setTimeMainActPause(time: Long) {
    SharedPreferencesManager.getInstance().putLong(KEY_TIME_MAIN_ACT_PAUSE, time)
  }

  fun getTimeMainActPause(): Long {
    // Returns -1 when no pause time has been recorded yet.
    return SharedPreferencesManager.getInstance().getLong(KEY_TIME_MAIN_ACT_PAUSE, -1)
  }

  fun setEnableCollectNotify(enable: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_ENABLE_COLLECT_NOTIFY, enable)
  }

  fun getEnableCollectNotify(): Boolean {
    // Defaults to true until disabled.
    return SharedPreferencesManager.getInstance().getBoolean(KEY_ENABLE_COLLECT_NOTIFY, true)
  }

  /** 以下为随机放松 */

  private const val KEY_RANDOM_TOPIC_SELECTED = "RANDOM_TOPIC_SELECTED"

  // 存储选择的随机放松播放主题,若选中"全部"则传空字符串
  fun setRandomTopicSelected(select: String) {
    SharedPreferencesManager.getInstance().putString(KEY_RANDOM_TOPIC_SELECTED, select)
  }

  //取选择的随机放松播放主题,为空则是选中全部
  fun getRandomTopicSelected(): String {
    return SharedPreferencesManager.getInstance().getString(KEY_RANDOM_TOPIC_SELECTED, "")
  }

  // 获取主题随机放松的播放的日期
  fun getRandomTopicPlayDate(): String {
    return SharedPreferencesManager.getInstance().getString(KEY_RANDOM_TOPIC_TODAY, "19921112")
  }

  // 设置主题随机放松的播放的日期
  fun setRandomTopicPlayDate(today: String) {
    SharedPreferencesManager.getInstance().putString(KEY_RANDOM_TOPIC_TODAY, today)
  }

  fun getRandomShowGuide(): Boolean {
    return SharedPreferencesManager.getInstance().getBoolean(KEY_RANDOM_SHOW_GUIDE, false)
  }

  fun setRandomShowGuide(show: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_RANDOM_SHOW_GUIDE, show)
  }

  // 获取是否能显示悬浮面板,true表示能
  fun getCanShowFeatureWindow(): Boolean {
    // Defaults to true, so the panel may show until false is stored.
    return SharedPreferencesManager.getInstance().getBoolean(KEY_CAN_SHOW_FEATURE_WINDOW, true)
  }

  // 设置是否能显示悬浮面板
  fun setCanShowFeatureWindow(show: Boolean) {
    SharedPreferencesManager.getInstance().putBoolean(KEY_CAN_SHOW_FEATURE_WINDOW, show)
  }

  // 悬浮面板保存名言索引
  fun setFWindowAphorismIndex(index: Int) {
    SharedPreferencesManager.getInstance().putInt(KEY_FWINDOW_APHORISM_INDEX, index)
  }

  // 悬浮面板取名言索引
  fun getFWindowAphorismIndex(): Int {
    // Returns -1 when no index has been saved yet.
    return SharedPreferencesManager.getInstance().getInt(KEY_FWINDOW_APHORISM_INDEX, -1)
  }

  // 悬浮面板保存电台索引
  fun setFWindowRadioIndex(index: Int) {
    SharedPreferencesManager.getInstance().putInt(KEY_FWINDOW_RADIO_INDEX, index)
  }

  // 悬浮面板取电台索引
  fun getFWindowRadioIndex(): Int {
    // Returns -1 when no index has been saved yet.
    return SharedPreferencesManager.getInstance().getInt(KEY_FWINDOW_RADIO_INDEX, -1)
  }

  fun onAppCreate() {
    // 记录版本升级日志
    val currentVersion = getCurrentVersion()
    // Runs only when the stored version differs from 177. For example, with stored 170, last
    // version becomes 170, upgrade time becomes now and current becomes 177. On later launches the
    // stored value equals 177, so nothing changes and last version stays 170.
    if (currentVersion != 177) {
      // On a first install the value read is -1, so -1 is stored as the last version.
      setLastVersion(currentVersion)
      setUpgradeTime(System.currentTimeMillis())
      setCurrentVersion(177)
      Logger.log(LOG_TAG, "onAppCreate 版本升级 $currentVersion")
    }
  }

  fun isUpgradeUser(): Boolean {
    val lastVersion = getLastVersion()
    // True only if a positive earlier version was recorded and it is not 177. With last version -1
    // (first install) it returns false; with 170 it returns true on every launch until another
    // version change.
    return lastVersion > 0 && lastVersion != 177
  }

}
