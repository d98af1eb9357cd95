/*
 * Opens a mail app addressed to IntentUrlConstants.contactEmail, with a subject naming the station
 * and a body giving its radio id.
 */
package com.evrelia.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fm.db.entity.BaseStation;
import com.fm.intent.IntentUrlConstants;

/**
 * Mail to the support address: a station's owner claims it.
 */
public class EmailUtil {

    public static void sendEmail(Context context, BaseStation station) {
        if (context == null) {
            return;
        }
        // A null station still opens the mail, with the subject "Claim station: " and an empty
        // body.
        String name = station == null ? "" : station.getName();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + IntentUrlConstants.contactEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Claim station: " + name);
        intent.putExtra(Intent.EXTRA_TEXT, station == null ? "" : "Station id: " + station.getIdRadio() + "\n");
        // NEW_TASK lets a context that is not an activity, such as the application, start the mail
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w("EmailUtil", "no mail app: " + e);
        }
    }
}
