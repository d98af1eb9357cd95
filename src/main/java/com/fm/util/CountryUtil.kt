/*
 * Gathers top-level helpers for an Android app. They work out the device's country and language
 * from the mcc value that Utility provides, the user's settings and a bundled JSON asset. They
 * also locate the CDN server address, report a broken radio on a background thread, and provide
 * small view, keyboard and string-parsing utilities. The country lookup is a chain:
 * getSystemCountryBean reads getMcc, looks that value up in mcc_country.json and keeps the first
 * valid result in the file-level systemCountryBean for the rest of the process. Many functions
 * return an empty string, 0, -1, false or null instead of throwing when input or platform data is
 * missing.
 */
package com.fm.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.daltedex.business.bbase
import com.daltedex.business.config.ServerLocatorAssist
import com.daltedex.business.utils.Utility
import com.daltedex.tark.serverlocating.ServerLocator
import com.fm.bean.CountryBean
import com.fm.net.ReportRequest
import com.fm.thread.runIOThread
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.AssetReader
import com.evrelia.common.utils.Logger
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.Random

/**
 * Does nothing when context is null; otherwise it hides the keyboard using the window token of the
 * given view, with flag 0 so no extra hiding condition applies.
 */
fun hideSoftInputFromWindow(context: Context?, view: View) {
    if (context == null) {
        return
    }
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Asks ServerLocator for the CDN address. If that first call throws, ServerLocator is initialized
 * with a ServerLocatorAssist and the call is retried once, so this can be called before any setup.
 * A second failure is not caught and propagates to the caller.
 */
fun getLocalServerUrl(): String {
    var url = ""
    try {
        url = ServerLocator.getCDNServerAddress()
    } catch (e: Exception) {
        ServerLocator.initialize(ServerLocatorAssist())
        url = ServerLocator.getCDNServerAddress()
         e.printStackTrace()
    }
    Logger.log("Server URL", " url = " + url)
    return url
}

fun getLanguageCode(): String {
    // Prefers the language the user picked in settings, then the default locale's language, and
    // finally an empty string.
    return SettingPre.getUserLanguage()?.code ?: Locale.getDefault().language ?: ""

}

fun getMcc(): String {
    // Turns a null result from Utility.getMcc into an empty string, so callers such as
    // getSystemCountryBean only need an emptiness check.
    val mcc = Utility.getMcc(bbase.app())
    return mcc ?: ""
}

fun getCountryCode(): String {
    return Utility.getCountryCode(bbase.app())
}

private var testMcc: String? = null
fun setMcc(mcc: String) {
    testMcc = mcc
}

/**
 * Cache for getSystemCountryBean. It is set only after a successful lookup, so a null result is
 * worked out again on every call, including another read of the asset.
 */
private var systemCountryBean: CountryBean.DataBean? = null
fun getSystemCountryBean(): CountryBean.DataBean? {
    if (systemCountryBean != null) {
        return systemCountryBean!!
    }
    // An empty mcc ends the lookup early, before the asset is read.
    val mcc = getMcc()
    if (TextUtils.isEmpty(mcc)) {
        return null
    }
    // The asset is read as a JSON object keyed by mcc string, where each value holds code,
    // country_id and name.
    val asset = AssetReader.readAsset(bbase.app(), "mcc_country.json")
    if (TextUtils.isEmpty(asset)) {
        return null
    }

    try {
        val jsonObject = JSONObject(asset)
        // Throws JSONException when the mcc is not a key or a field is missing; the catch below
        // turns that into a null result.
        val subJsonObject = jsonObject.getJSONObject(mcc)
        val code = subJsonObject.getString("code")
        val country_id = subJsonObject.getInt("country_id")
        val name = subJsonObject.getString("name")

        // Only a positive country id is accepted
        if (country_id > 0) {
            // Arguments go in the order id, name, code. Storing the bean here lets later calls
            // skip the asset read and parse.
            systemCountryBean = CountryBean.DataBean(country_id, name, code)
            return systemCountryBean
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    return null
}

fun getCountryIdByUser(): Int {
    // Gives the id of the country the user chose in settings, or 0 when no choice is stored.
    val countryBean = SettingPre.getCountryJsonByUserSetting()
    if (countryBean != null) {
        return countryBean.id
    } else {
        return 0
    }
}

fun reportNotWork(radioId: Long?) {
    // The request runs inside runIOThread, off the caller's thread. A null radioId skips the
    // request and goes straight to the failure toast, and so does an unsuccessful response.
    runIOThread {
        if (radioId != null && ReportRequest.create(radioId).request().isSucessful()) {
            val str = bbase.app().getString(R.string.report_toast)
            EasyToast.show(str)
        } else {
            val str = bbase.app().getString(R.string.report_fail)
            EasyToast.show(str)
        }
    }
}


fun getCountOfVisibleItem(layoutMgr: LinearLayoutManager): Int {
    // LinearLayoutManager gives -1 when nothing is visible; that case and an inverted range both
    // return 0.
    val firstVisibleItem = layoutMgr.findFirstVisibleItemPosition()
    val lastVisibleItem = layoutMgr.findLastVisibleItemPosition()
    if (firstVisibleItem < 0 || lastVisibleItem < firstVisibleItem) {
        // Only a range whose ends are both real positions but inverted is sent to ErrorReporter,
        // e.g. first 5 and last 3. An empty list, which gives -1 and -1, is not reported.
        if (firstVisibleItem != -1 && lastVisibleItem != -1) {
            ErrorReporter.report("$firstVisibleItem, $lastVisibleItem")
        }
        return 0
    }
    // Both ends count: first 3 and last 7 give 5, a single item gives 1.
    return lastVisibleItem - firstVisibleItem + 1
}

/**
 * Returns 0 for null, empty or unparseable text. toInt does not trim, so " 7" gives 0, and values
 * beyond Int range such as "3000000000" also give 0.
 */
fun stringToNumer(str: String?): Int {
    if (!TextUtils.isEmpty(str)) {
        try {
            return str!!.toInt()
        } catch (e: NumberFormatException) {
            return 0
        }
    }
    return 0
}

/**
 * Follows the same rules as stringToNumer but within Long range, so "3000000000" parses to
 * 3000000000 and only values beyond Long range give 0.
 */
fun stringToLong(str: String?): Long {
    if (!TextUtils.isEmpty(str)) {
        try {
            return str!!.toLong()
        } catch (e: NumberFormatException) {
            return 0L
        }
    }
    return 0L
}

/**
 * Returns a random index of the list, or -1 if the list is empty
 */
fun randomIndex(list: List<*>): Int {
    if (list.isEmpty()) {
        return -1
    }
    if (list.size == 1) {
        return 0
    }
    // The bound of nextInt is exclusive, so the result lies between 0 and size - 1. A new Random
    // is created on each call.
    return Random().nextInt(list.size)
}

/**
 * Maps upper-case two-letter country codes to three-digit code strings.
 */
val mccMap: Map<String, String> = mapOf(
        "GR" to "202",
        "NL" to "204",
        "BE" to "206",
        "FR" to "208",
        "MC" to "212",
        "AD" to "213",
        "ES" to "214",
        "HU" to "216",
        "BA" to "218",
        "HR" to "219",
        "RS" to "220",
        "IT" to "222",
        "VA" to "225",
        "RO" to "226",
        "CH" to "228",
        "CZ" to "230",
        "SK" to "231",
        "AT" to "232",
        "GB" to "234",
        "GB" to "235",
        "DK" to "238",
        "SE" to "240",
        "NO" to "242",
        "FI" to "244",
        "LT" to "246",
        "LV" to "247",
        "EE" to "248",
        "RU" to "250",
        "UA" to "255",
        "BY" to "257",
        "MD" to "259",
        "PL" to "260",
        "DE" to "262",
        "GI" to "266",
        "PT" to "268",
        "LU" to "270",
        "IE" to "272",
        "IS" to "274",
        "AL" to "276",
        "MT" to "278",
        "CY" to "280",
        "GE" to "282",
        "AM" to "283",
        "BG" to "284",
        "TR" to "286",
        "FO" to "288",
        "GE" to "289",
        "GL" to "290",
        "SM" to "292",
        "SI" to "293",
        "MK" to "294",
        "LI" to "295",
        "ME" to "297",
        "CA" to "302",
        "PM" to "308",
        "US" to "310",
        "US" to "311",
        "US" to "312",
        "US" to "313",
        "US" to "314",
        "US" to "315",
        "US" to "316",
        "PR" to "330",
        "VI" to "332",
        "MX" to "334",
        "JM" to "338",
        "GP" to "340",
        "BB" to "342",
        "AG" to "344",
        "KY" to "346",
        "VG" to "348",
        "BM" to "350",
        "GD" to "352",
        "MS" to "354",
        "KN" to "356",
        "LC" to "358",
        "VC" to "360",
        "CW" to "362",
        "AW" to "363",
        "BS" to "364",
        "AI" to "365",
        "DM" to "366",
        "CU" to "368",
        "DO" to "370",
        "HT" to "372",
        "TT" to "374",
        "TC" to "376",
        "AZ" to "400",
        "KZ" to "401",
        "BT" to "402",
        "IN" to "404",
        "IN" to "405",
        "IN" to "406",
        "PK" to "410",
        "AF" to "412",
        "LK" to "413",
        "MM" to "414",
        "LB" to "415",
        "JO" to "416",
        "SY" to "417",
        "IQ" to "418",
        "KW" to "419",
        "SA" to "420",
        "YE" to "421",
        "OM" to "422",
        "AE" to "424",
        "IL" to "425",
        "BH" to "426",
        "QA" to "427",
        "MN" to "428",
        "NP" to "429",
        "AE" to "430",
        "AE" to "431",
        "IR" to "432",
        "UZ" to "434",
        "TJ" to "436",
        "KG" to "437",
        "TM" to "438",
        "JP" to "440",
        "JP" to "441",
        "KR" to "450",
        "VN" to "452",
        "HK" to "454",
        "MO" to "455",
        "KH" to "456",
        "LA" to "457",
        "CN" to "460",
        "CN" to "461",
        "TW" to "466",
        "KP" to "467",
        "BD" to "470",
        "MV" to "472",
        "MY" to "502",
        "AU" to "505",
        "ID" to "510",
        "TL" to "514",
        "PH" to "515",
        "TH" to "520",
        "SG" to "525",
        "BN" to "528",
        "NZ" to "530",
        "MP" to "534",
        "GU" to "535",
        "NR" to "536",
        "PG" to "537",
        "TO" to "539",
        "SB" to "540",
        "VU" to "541",
        "FJ" to "542",
        "WF" to "543",
        "AS" to "544",
        "KI" to "545",
        "NC" to "546",
        "PF" to "547",
        "CK" to "548",
        "WS" to "549",
        "FM" to "550",
        "MH" to "551",
        "PW" to "552",
        "TV" to "553",
        "NU" to "555",
        "EG" to "602",
        "DZ" to "603",
        "MA" to "604",
        "TN" to "605",
        "LY" to "606",
        "GM" to "607",
        "SN" to "608",
        "MR" to "609",
        "ML" to "610",
        "GN" to "611",
        "CI" to "612",
        "BF" to "613",
        "NE" to "614",
        "TG" to "615",
        "BJ" to "616",
        "MU" to "617",
        "LR" to "618",
        "SL" to "619",
        "GH" to "620",
        "NG" to "621",
        "TD" to "622",
        "CF" to "623",
        "CM" to "624",
        "CV" to "625",
        "ST" to "626",
        "GQ" to "627",
        "GA" to "628",
        "CG" to "629",
        "CD" to "630",
        "AO" to "631",
        "GW" to "632",
        "SC" to "633",
        "SD" to "634",
        "RW" to "635",
        "ET" to "636",
        "SO" to "637",
        "DJ" to "638",
        "KE" to "639",
        "TZ" to "640",
        "UG" to "641",
        "BI" to "642",
        "MZ" to "643",
        "ZM" to "645",
        "MG" to "646",
        "RE" to "647",
        "ZW" to "648",
        "NA" to "649",
        "MW" to "650",
        "LS" to "651",
        "BW" to "652",
        "SZ" to "653",
        "KM" to "654",
        "ZA" to "655",
        "ER" to "657",
        "SS" to "659",
        "BZ" to "702",
        "GT" to "704",
        "SV" to "706",
        "HN" to "708",
        "NI" to "710",
        "CR" to "712",
        "PA" to "714",
        "PE" to "716",
        "AR" to "722",
        "BR" to "724",
        "CL" to "730",
        "CO" to "732",
        "VE" to "734",
        "BO" to "736",
        "GY" to "738",
        "EC" to "740",
        "GF" to "742",
        "PY" to "744",
        "SR" to "746",
        "UY" to "748",
        "FK" to "750"
)

/**
 * 是否进入后台
 */
fun isAppBackground(context: Context): Boolean {
    // 获取桌面应用的包名
    val intent = Intent(Intent.ACTION_MAIN)
    // Resolves the activity that handles the home intent, which is the current launcher, so its
    // package can be compared with the front task.
    intent.addCategory(Intent.CATEGORY_HOME)
    val resolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
    if (resolveInfo != null) {
        val packageName = resolveInfo.activityInfo.packageName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcessInfoList = activityManager.getRunningTasks(1)
        // Only the single most recent task is requested. The function returns true only when that
        // task's top activity belongs to the launcher package, meaning the launcher is in front.
        if (appProcessInfoList != null && appProcessInfoList.size > 0 && appProcessInfoList[0].topActivity != null) {
            val topActivity = appProcessInfoList[0].topActivity
            return topActivity.packageName == packageName
        }
    }
    // Reached when no launcher resolves, the task list is empty or the top activity is null.
    return false
}

@Suppress("unused")
fun adjustViewPadding(view: View?, ifHasBottomTab: Boolean = false) {
    if (view == null) {
        return
    }
    // Replaces all padding: left, top and right become 0, and bottom becomes 72 dp converted to
    // pixels by DensityUtil.
    view.setPadding(0, 0, 0, DensityUtil.dp2px(72.0f))
}

/**
 * 隐藏软键盘
 */
fun hideSoftInput(activity: Activity?) {
    if (activity != null) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard only when the input method is active and the activity has a focused
        // view, because the window token comes from that view. HIDE_NOT_ALWAYS leaves a keyboard
        // that the user opened explicitly showing.
        if (imm.isActive) {
            val v = activity.getCurrentFocus()
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
}
