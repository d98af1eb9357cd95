/*
 * Opens a URL with a browsable VIEW intent. When the package manager resolves activities for the
 * intent, the intent is pinned to the first match. Only IllegalArgumentException from starting the
 * activity is caught and logged.
 */
package com.pelrorio.adman;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class UrlOpener {
    private static final String TAG = "a";

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));

        // MATCH_DEFAULT_ONLY limits the query to activities that accept the DEFAULT category,
        // which implicit intents started this way require.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Prefer the first matching activity explicitly
        if (list.size() > 0) {
            ActivityInfo info = list.get(0).activityInfo;
            ComponentName componentName = new ComponentName(info.packageName, info.name);
            Log.d(TAG, "componentName: " + componentName);
            // With an explicit component set, startActivity opens that activity directly and the
            // system chooser is not shown.
            intent.setComponent(componentName);
        }

        try {
            context.startActivity(intent);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "openAd", e);
        }
    }
}
