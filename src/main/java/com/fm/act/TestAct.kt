/*
 * Test host activity with no main fragment and exit material switched off with zero delay.
 * onCreate shows the act_test layout and puts a TestFragment2 into fl_root.
 */
package com.fm.act

import android.os.Bundle
import android.widget.FrameLayout
import com.daltedex.business.base.AccountConfig
import com.daltedex.business.bbase
import com.fm.fragment.BaseSupportFragment
import com.fm.fragment.TestFragment2
import com.internet.radio.fm.podcast.R

class TestAct : SupportFragmentActivity() {
    override fun getMainFragment(): BaseSupportFragment? {
        return null
    }

    /**
     * Still returns the account's exit material, even though isExitMaterialEnable reports false.
     */
    override fun exitMaterial(): AccountConfig.MaterialBean {
        return bbase.account().material.exit
    }

    override fun isExitMaterialEnable(): Boolean {
        return false
    }

    override fun exitMaterialDelayLoadtime(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_test)
        val root = findViewById(R.id.fl_root) as FrameLayout

        val fragment = TestFragment2()
        // replace drops any fragment in fl_root. After recreation, a restored fragment is swapped
        // for a new instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_root, fragment)
            .commit()
    }
}
