// Stand-in for the vendor ad SDK "hades" launcher-icon and shortcut assist contract (obfuscated "m"), which the app implements.
package com.android.utils.hades.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface IconAssistant {
    ComponentName a(Context context);

    ComponentName b(Context context);

    String d(Context context);

    Intent e(Context context);

    String a();

    int b();

    boolean c(Context context);
}
