package com.evrelia.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Opens the user's mail app on a feedback message to the given address.
 */
public class FeedbackUtils {

    /** With deviceInfo the body starts with the app version and the device, which helps to answer. */
    public static void sendFeedback(Activity activity, String email, boolean deviceInfo) {
        if (activity == null) {
            return;
        }
        String body = "";
        if (deviceInfo) {
            String version = "";
            try {
                version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }
            body = "\n\n---\nVersion: " + version + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                    + "\nAndroid: " + Build.VERSION.RELEASE + "\n";
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w("FeedbackUtils", "no mail app: " + e);
        }
    }
}
