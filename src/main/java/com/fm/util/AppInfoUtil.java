/*
 * Reads the installed app's label, package, version name and version code, and checks the Play
 * Store listing for the newest published version. checkLatestVersion builds the store URL, scrapes
 * the version text from the listing page with Jsoup, strips its dots and converts it with
 * stringToNumer, then wraps text, number and URL in an AppUpdateInfo. Lookup and scraping failures
 * are logged or printed, not thrown, and fall back to default values.
 */
package com.fm.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fm.bean.AppUpdateInfo;
import com.evrelia.common.utils.Logger;

import org.jsoup.Jsoup;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * App版本信息相关工具
 *
 */

public class AppInfoUtil {

    public static String getAppName(Context context) {
        // labelRes is a resource id, so this only works when the app label is defined as a string
        // resource.
        return context.getString(context.getApplicationInfo().labelRes);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取当前版本的版本名称 , 如果抛出异常 , 返回默认的版本名称
     *
     * @param context 上下文
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        // Returned unchanged if the package lookup fails.
        String versionName = "0.0.0.0";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前含有的版本代码 , 如果出现任何问题 , 返回 0
     *
     * @param context 上下文
     * @return 版本代码
     */

    public static Integer getVersionCode(Context context) {
        Integer versionCode = 0;
        // A null context yields 0 instead of throwing; getVersionName has no such guard.
        if (context == null) return versionCode;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }


    /**
     * 在应用商店的URL.
     *
     * @param context 上下文
     * @return URL.
     */
    private static URL buildStoreUrl(Context context) {
        // Example: package com.example.app with a French default locale gives
        // details?id=com.example.app&hl=fr.
        String storeUrl = String.format("https://play.google.com/store/apps/details?id=%s&hl=%s",
                getPackageName(context), Locale.getDefault().getLanguage());
        URL url;
        try {
            url = new URL(storeUrl);
        } catch (MalformedURLException e) {
            // Rethrown unchecked so callers need no handler for MalformedURLException.
            throw new RuntimeException(e);
        }

        return url;
    }


    /**
     * 检查最新版. 需要耗一下时间.
     *
     * @return 最新版结果
     */
    public static AppUpdateInfo checkLatestVersion(@NonNull Context context) {
        // Fallback kept when scraping throws; an empty string from the page replaces it instead.
        String storeVersion = "0.0.0.0";
        URL storeUrl = buildStoreUrl(context);

        try {
            // Takes the eighth match (index 7) of the CSS selector; this blocks on network I/O, so
            // it must run off the main thread.
            storeVersion = fetchStoreVersion(storeUrl.toString(), ".hAyfc .htlgb", 7);

            if (TextUtils.isEmpty(storeVersion)) {
                Logger.log("AppUpdater", "Cannot retrieve latest version. Is it configured properly?");
            }
        } catch (Exception e) {
            // Network errors, timeouts and too few matching elements all land here, leaving
            // 0.0.0.0.
            Logger.log("AppUpdater", "App wasn't found in the provided source. Is it published?");
        }

        // Example: store text 1.2.3 becomes 123 before conversion, and the fallback becomes 0000.
        Logger.log("Update", storeVersion);
        // Empty or non-numeric version text gives version code 0.
        Integer versionCode = CountryUtilKt.stringToNumer(storeVersion.replace(".", ""));
        return new AppUpdateInfo(storeVersion, versionCode, "", storeUrl);
    }

    /**
     * 从Google Play获取最新版本信息.
     *
     * @param urlString      查询URL
     * @param selectorString CSS选择器
     * @param index          选择结果的索引
     * @return 从Google Play查询到的最新版本信息
     */
    private static String fetchStoreVersion(String urlString, String selectorString, int index) throws Exception {
        // Waits up to 30000 ms with a desktop browser user agent; get(index) throws if fewer than
        // index + 1 elements match.
        String version = Jsoup.connect(urlString)
                .timeout(30000)
                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                .get()
                .select(selectorString).get(index)
                .ownText();
        return version;
    }

}
