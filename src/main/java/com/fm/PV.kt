/*
 * Collects the string values used as PV event names and parameter keys, plus one helper that turns
 * a BaseStation into a parameter map. The constants carry no behaviour; only their string values
 * matter to code that reads them. Each is a const val, so its value is inlined into callers at
 * compile time, and a changed value takes effect only in code that is recompiled. toMap writes
 * exactly the two keys KEY_NAME and KEY_GENRE, so those constants and the helper must change
 * together.
 */
package com.fm

import com.fm.db.entity.BaseStation

/**
 * Holds only immutable constants and one stateless function, so it needs no setup and keeps no
 * state between calls.
 */
object PV {


    /**
     * Most event values are slash paths under /APP/, and some groups add a segment such as HOME or
     * PODCAST; renaming a constant is harmless, but editing its value changes the event string
     * itself.
     */
    const val CHANNEL_SHOW = "/APP/HOME/CHANNEL_SHOW"  // 频道页展示
    const val CHANNEL_STATION_SHOW = "/APP/HOME/CHANNEL_STATION_SHOW"  // 频道下的电台展示
    const val CHANNEL_STATION_CLICK = "/APP/HOME/CHANNEL_STATION_CLICK"  // 频道下的电台点击

    const val BROWSE_TOPIC_SHOW = "/APP/BROWSE_TOPIC_SHOW"
    const val BROWSE_TOPIC_CLICK = "/APP/BROWSE_TOPIC_CLICK"
    const val BROWSE_SECONDARY_GENRE_ALL = "/APP/BROWSE_SECONDARY_GENRE_ALL"


    const val RECENT_NUM = "/APP/RECENT_NUM"
    const val RECENT_OPTION = "/APP/RECENT_OPTION"  // 历史记录的list点击展开
    const val RECENT_OPTION_DELETE = "/APP/RECENT_OPTION_DELETE"  //历史记录编辑模式点击删除
    const val RECENT_OPTION_SHARE = "/APP/RECENT_OPTION_SHARE"  // 历史记录编辑模式点击分享
    const val RECENT_OPTION_FAVORITE = "/APP/RECENT_OPTION_FAVORITE"  //历史记录编辑模式点击收藏
    const val RECENT_VIEW = "/APP/RECENT_VIEW"  // 历史记录页展示

    const val SETTING_TIMER = "/APP/SETTING_TIMER"  // 定时器设置页展示
    const val TIMER_LENGTH = "/APP/TIMER_LENGTH"  // 选定定时时间长度
    const val TIMER_START = "/APP/TIMER_START"  // 开始定时
    const val TIMER_CANCEL = "/APP/TIMER_CANCEL"  // 取消定时
    const val TIMER_RESET = "/APP/TIMER_RESET"  // 重置定时
    const val TIMER_STOP = "/APP/TIMER_STOP"  // 停止定时

    const val CLICK_EMPTY_VIEW_ALL_STATIONS = "/APP/CLICK_EMPTY_VIEW_ALL_STATIONS"  // 收藏页空态 查看更多 点击
    const val CLICK_EMPTY_RECOMMEND_STATION = "/APP/CLICK_EMPTY_RECOMMEND_STATION"  // 收藏页空态 推荐点击

    const val PLAY_HIDE = "/APP/PLAY_HIDE"  // 展开播放页点击折叠按钮
    const val PLAY_PLAY_BTN = "/APP/PLAY_PLAY_BTN"  // 展开播放页点击播放暂停按钮
    const val PLAY_FAVORITE = "/APP/PLAY_FAVORITE"  // 展开播放页点击收藏
    const val PLAY_TIMER = "/APP/PLAY_TIMER"  // 展开播放页点击定时


    const val PLAYBAR_PLAY_BTN = "/APP/PLAYBAR_PLAY_BTN"  // 折叠播放条页点击播放暂停按钮
    const val PLAYBAR_FAVORITE = "/APP/PLAYBAR_FAVORITE"  // 折叠播放条页点击收藏


    /**
     * These are map keys rather than event names: toMap uses both, so changing either value
     * changes the keys of every map it builds.
     */
    const val KEY_NAME = "name"
    const val KEY_GENRE = "genre"
    /**
     * These values begin with APP/ and have no leading slash, unlike the /APP/ paths above, so a
     * search or filter on the /APP/ prefix will not match them.
     */
    const val MAIN_ACT_ONCREATE = "APP/MAIN_ACT_ONCREATE"
    const val MAIN_ACT_ONRESUME = "APP/MAIN_ACT_ONRESUME"
    const val DURATION_SPLASH_TO_MAIN_ACT = "APP/DURATION_SPLASH_TO_MAIN_ACT"


    const val RANDOM_CLICK = "/APP/RANDOM_CLICK"
    const val RANDOM_GUIDE_SHOW = "/APP/RANDOM_GUIDE_SHOW"  // 随机推台的气泡展示
    const val PODCAST_SHARE = "/APP/PODCAST/SHARE"  // 播客分享按钮点击
    const val PODCAST_REPORT = "/APP/PODCAST/REPORT"  // 播客举报按钮点击
    /**
     * The value ends in RANDOM_LISTEN_CLICK while the name ends in LISTEN_NOW, so searching the
     * strings for the name's wording will not find this event.
     */
    const val RANDOM_LISTEN_NOW = "/APP/RANDOM_LISTEN_CLICK"  // 随机收听点击
    const val NOTIFICATION_CLEAR = "/APP/NOTIFICATION_CLEAR"  // 点击通知栏删除
    const val PODCAST_CHANNEL_SHOW = "/APP/PODCAST/CHANNEL_SHOW"  // 播客channel展开列表
    const val PODCAST_CHANNEL_URL = "/APP/PODCAST/CHANNEL_URL"  // 播客channel点击列表
    const val PODCAST_EPISODE_SORT = "/APP/PODCAST/EPISODE_SORT"  // 播客的episodes排序请求
    const val PODCAST_EPISODES_SHOW = "/APP/PODCAST/EPISODES_SHOW"
    const val PODCAST_CHANNEL_INFO = "/APP/PODCAST/CHANNEL_INFO"
    /**
     * Unlike its neighbours, this value is a bare word with no /APP/ path.
     */
    const val PODCASTCHANNELINFOFRAGMENT = "PodcastChannelInfoFragment"  // 播客详情页
    const val PODCAST_CATEGORY_SHOW = "/APP/PODCAST/CATEGORY_SHOW"  // 播客分类展开列表
    /**
     * The value uses EPISODES_QUALITY, not the PODCAST_QUALITY wording of the name.
     */
    const val PODCAST_QUALITY = "/APP/PODCAST/EPISODES_QUALITY"  // 播客质量
    const val PODCAST_TIMEADJUST = "/APP/PODCAST/EPISODE/TIME_ADJUST"  // 播客时间调整点击


    const val RANDOM_NEXT_CLICK = "/APP/RANDOM_NEXT_CLICK"  // 点击播放器页面下一条
    const val ADFREE_SHOW = "/APP/ADFREE_SHOW"  // Home页展示Ad Free
    const val ADFREE_CLICK = "/APP/ADFREE_CLICK"  // Home页点击Ad Free
    const val ADFREE_STATE = "/APP/ADFREE_STATE"  // 接口返回的广告状态
    const val SPLASH_WITHOUT_GDPR = "/APP/SPLASH_WITHOUT_GDPR"


    const val APP_INIT_TIME_MILLS = "/APP/APP_INIT_TIME_MILLS"
    /**
     * The INIT_TYPE_ values are single upper-case words, not paths, unlike APP_INIT_TIME_MILLS
     * just above.
     */
    const val INIT_TYPE_BUSINESS = "BUSINESS"
    const val INIT_TYPE_APP_ON_CREATE = "APP_ON_CREATE"
    const val INIT_TYPE_BBASE = "BBASE"
    const val INIT_TYPE_TOTAL = "TOTAL"


    const val STATION_FAVOURITE_GUIDE = "/APP/STATION_FAVOURITE_GUIDE"  // 收藏电台展示引导
    const val SHORTCUT_SHOW = "/APP/SHORTCUT_SHOW"
    const val SHORTCUT_CLICK = "/APP/SHORTCUT_CLICK"
    const val SEARCH_HISTORY_NUM = "/APP/SEARCH_HISTORY_NUM"
    const val SEARCH_HISTORY_DELETE = "/APP/SEARCH_HISTORY_DELETE"  // 删除搜索历史
    const val SEARCH_CANCEL = "/APP/SEARCH_CANCEL"  // 取消搜索
    const val SEARCH_CONFIRM = "/APP/SEARCH_CONFIRM"  // 搜索结果点击
    const val SEARCH_RESULT_STATIONS_LISTEN = "/APP/SEARCH_RESULT_STATIONS_LISTEN"  // 搜索结果页中电台列表播放
    const val SEARCH_RESULT_SHOW = "/APP/SEARCH_RESULT_SHOW"  // 搜索结果页展示
    const val STATION_QUALITY = "/APP/STATION_QUALITY"
    const val STATION_SHARE = "/APP/STATION_SHARE"  // 电台分享
    const val STATION_REPORT = "/APP/STATION_REPORT"  // 电台举报
    const val STATION_FAVOURITE = "/APP/STATION_FAVOURITE"  // 收藏电台
    const val RECENT_STATION_DELETE = "/APP/RECENT_STATION_DELETE"  // 历史记录删除
    const val RECOMMEND_LISTNUM = "/APP/RECOMMEND_LISTNUM"  // 电台的收听量
    const val PUSH = "/APP/PUSH"
    const val PUSH_CLICK = "/APP/PUSH_CLICK"
    const val TOPIC_DETAIL_LISTEN = "/APP/TOPIC_DETAIL_LISTEN"  // 专题下按钮点击展示
    const val SPLASH_ACT_ONCREATE = "APP/SPLASH_ACT_ONCREATE"
    const val SPLASH_ACT_ONRESUME = "APP/SPLASH_ACT_ONRESUME"
    const val SPLASH_ACT_BBASE_FINISH = "APP/SPLASH_ACT_BBASE_FINISH"
    const val SPLASH_ACT_INIT_ACTION = "APP/SPLASH_ACT_INIT_ACTION"
    const val SPLASH_ACT_GOTO_MAIN_ACT = "APP/SPLASH_ACT_GOTO_MAIN_ACT"
    const val SPLASH_ACT_GDPR_CANCEL = "APP/SPLASH_ACT_GDPR_CANCEL"
    const val SPLASH_ACT_GDPR_LINK_CLICK = "APP/SPLASH_ACT_GDPR_LINK_CLICK"
    const val SPLASH_ACT_GDPR_ACCEPT = "APP/SPLASH_ACT_GDPR_ACCEPT"


    /**
     * The F_WINDOW_ values drop the F_WINDOW part of the name; for example, F_WINDOW_SHOW_TOAST
     * has the value /APP/SHOW_FEATURE_TOAST.
     */
    const val F_WINDOW_SHOW_TOAST = "/APP/SHOW_FEATURE_TOAST"  // 展示气泡
    const val F_WINDOW_CANCEL_TOAST_CLICK = "/APP/CANCEL_TOAST_CLICK" // 气泡取消点击
    const val F_WINDOW_PLAY_TOAST_CLICK = "/APP/PLAY_TOAST_CLICK"  //气泡播放器入口打开
    const val F_WINDOW_OPEN_TOAST_CLICK = "/APP/OPEN_TOAST_CLICK" // 气泡app打开入口
    /**
     * The name says CAN_SHOW, but the value ends in CAN_SHOW_FALSE.
     */
    const val F_RUN_CAN_SHOW = "/APP/CAN_SHOW_FALSE" // 个性化功能不满足条件时，记录上报


    // 气泡功能，setting页面上报数据
    const val F_OPEN_SETTING_FEATURE = "APP/SETTING/CHECK_REPORT"
    /**
     * Like the check value above it, this value has no leading slash.
     */
    const val F_CLOSE_SETTING_FEATURE = "APP/SETTING/UNCHECK_REPORT"


    /**
     * Builds a new HashMap on each call, so callers may add entries without touching any other
     * map; for a station named X whose genreList.toString() gives G, the result maps name to X and
     * genre to G.
     */
    fun toMap(bean: BaseStation): HashMap<String, String> {
        val map = HashMap<String, String>()
        // put is called twice on an empty map with two distinct keys, so neither entry overwrites
        // the other and the map always holds exactly two entries.
        map.put(KEY_NAME, bean.name)
        // genreList is flattened with toString(), so genre becomes that single string rather than
        // one entry per genre; its exact text depends on the type behind genreList.
        map.put(KEY_GENRE, bean.genreList.toString())
        return map
    }

    /**
     * These values use mixed case with no path, a different form from the /APP/ events.
     */
    const val FAVOURITE_CLICK = "Favourite_Click"
    const val CATEGORY_CLICK = "Category_Click"

    /**
     * PUSH_BATCH_ID's value is the same as its own name, and the two live_push values below are
     * lowercase; none of these three is a path.
     */
    const val PUSH_BATCH_ID = "PUSH_BATCH_ID"
    const val LIVE_PUSH_TRIGGER = "live_push_trigger"
    const val LIVE_PUSH_CLICK = "live_push_click"


    // leftNav
    const val HOME_LEFTNAV = "/APP/HOME_LEFTNAV"
    const val LEFTNAV_RECENT = "/APP/LEFTNAV_RECENT"  //  历史记录
    const val LEFTNAV_SETTING = "/APP/LEFTNAV_SETTING"  //  设置
    const val LEFTNAV_FEEDBACK = "/APP/LEFTNAV_FEEDBACK"  //  反馈
    const val LEFTNAV_SHARE = "/APP/LEFTNAV_SHARE"  //  分享

    //电台list页展示埋点
    const val STATION_SHOW = "/APP/STATION_SHOW"
    //推荐电台点击
    const val RECOMMENDED_LISTEN = "/APP/RECOMMENDED_LISTEN"

    //国家列表跳转
    const val COUNTRY_CHOOSE = "/APP/COUNTRY_CHOOSE"
    //语言列表跳转
    const val LANGUAGE_CHOOSE = "/APP/LANGUAGE_CHOOSE"
    //国家列表页展示
    const val STATION_LIST_COUNTRY = "/APP/STATION_LIST_COUNTRY"
    //语言列表页展示
    const val STATION_LIST_LANGUAGE = "/APP/STATION_LIST_LANGUAGE"
    //打开国家列表页
    const val HOME_COUNTRY = "/APP/HOME_COUNTRY"
    //打开语言列表页
    const val HOME_LANGUAGE = "/APP/HOME_LANGUAGE"

    //进入Favorite页面默认展示板块电台数量
    const val FAVORITE_NUM = "/APP/FAVORITE_NUM"
    //FAVORITE电台单个点击展开
    const val FAVORITE_OPTION = "/APP/FAVORITE_OPTION"
    //FAVORITE展开电台编辑模式：点击删除
    const val FAVORITE_OPTION_DELETE = "/APP/FAVORITE_OPTION_DELETE"
    //FAVORITE展开电台编辑模式：点击分享
    const val FAVORITE_OPTION_SHARE = "/APP/FAVORITE_OPTION_SHARE"
    //收藏界面展示
    const val FAVORITE_VIEW = "/APP/FAVORITE_VIEW"
    //Favorite页面空态推荐电台点击加心
    const val FAVORITE_RECOMMENED_STATIONS = "/APP/FAVORITE_RECOMMENED_STATIONS"

    const val BROWSE_SHOW = "/APP/BROWSE_SHOW"
    const val BROWSE_CLICK = "/APP/BROWSE_CLICK"

    //音乐数据埋点
    const val MUSIC_SHOW = "/APP/HOME/MUSIC_SHOW"
    /**
     * The MUSIC_ values sit under /APP/HOME/, the same prefix as the CHANNEL_ values at the top.
     */
    const val MUSIC_CATEGORY_SHOW = "/APP/HOME/MUSIC_CATEGORY_SHOW"
    const val MUSIC_CLICK = "/APP/HOME/MUSIC_CLICK"

}
