/*
 * Checks that a country chosen by the user is saved in the app_settings preferences and becomes
 * the country getCountryByUserOrSystem returns and the id getCountryIdByUser reports. It also
 * checks that a report message string resolves from the app's resources.
 */
package com.fm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.bean.CountryBean;
import com.internet.radio.fm.podcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class SettingPreTest {

    @Test
    public void userCountryIsStoredAndDecidesTheCountryOfRequests() {
        // 0 while no country has been chosen.
        assertEquals(0, CountryUtilKt.getCountryIdByUser());

        SettingPre.INSTANCE.setCountryCodeBean(new CountryBean.DataBean(7, "Testland", "TL"));

        // The value saved under user_country_code is a string that includes the country name.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("user_country_code", "").contains("Testland"));
        assertEquals("TL", SettingPre.INSTANCE.getCountryByUserOrSystem().getCode());
        assertEquals(7, CountryUtilKt.getCountryIdByUser());
    }

    @Test
    public void reportMessagesResolveFromTheResourceApk() {
        assertEquals("Report failed, please try again", RuntimeEnvironment.getApplication().getString(R.string.report_fail));
    }
}
