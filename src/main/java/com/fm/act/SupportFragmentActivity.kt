package com.fm.act

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import com.daltedex.business.base.AccountConfig
import com.daltedex.business.bbase
import com.fm.fragment.BaseSupportFragment
import com.mobutils.android.mediation.api.LoadMaterialCallBack
import com.mobutils.android.mediation.api.OnMaterialCloseListener
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity

/**
 * Host of the fragment stack. Each page that comes to the front tells the host whether it wants the
 * bottom tabs and the play bar; the drawer is enabled only while the main fragment is in front.
 * The exit material is loaded after exitMaterialDelayLoadtime() and shown on the last back press.
 */
abstract class SupportFragmentActivity : SupportActivity() {

    abstract fun getMainFragment(): BaseSupportFragment?

    abstract fun exitMaterial(): AccountConfig.MaterialBean

    abstract fun isExitMaterialEnable(): Boolean

    abstract fun exitMaterialDelayLoadtime(): Int

    open fun isEnterMaterialEnable(): Boolean = false

    open fun isAutoShowExitMaterial(): Boolean = false

    open fun showStatusBar(show: Boolean) {}

    open fun showPlayBar(show: Boolean) {}

    open fun showBottomTab(show: Boolean) {}

    open fun enableDrawer(enable: Boolean) {}

    open fun showFMPlayFragment() {}

    open fun showPodcastPlayFragment() {}

    open fun hidePlayFragment() {}

    /** A page that covers the whole screen (the player) comes to the front (false) or leaves it (true). */
    open fun onFragmentVisible(visible: Boolean) {
        showStatusBar(visible)
    }

    /** A station of a recommended channel was tapped: its player opens. */
    open fun onChannelStationClick() {
        showFMPlayFragment()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val loadExitMaterial = Runnable {
        if (isExitMaterialEnable()) {
            bbase.hades().requestMaterialBySourceName(exitMaterial().davinciId, object : LoadMaterialCallBack {
                override fun onFinished() {}
                override fun onFailed() {}
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler.postDelayed(loadExitMaterial, exitMaterialDelayLoadtime().toLong())
    }

    override fun onDestroy() {
        handler.removeCallbacks(loadExitMaterial)
        super.onDestroy()
    }

    /** Called by a page when it comes to the front; a child page's answer follows its parent's. */
    fun onPageVisible(page: BaseSupportFragment) {
        showBottomTab(page.hasBottomTab())
        showPlayBar(page.hasPlayBar())
        if (page.parentFragment == null) enableDrawer(page === getMainFragment())
    }

    fun startFragment(fragment: ISupportFragment) {
        start(fragment)
    }

    /**
     * The fragment of [cls] on the stack is brought to the front (the pages above it are popped)
     * and gets [args] through onNewBundle. Otherwise a new one is started on top, or null is
     * returned when no root fragment is loaded yet.
     */
    fun <T : ISupportFragment> findOrCreateFragment(cls: Class<T>, args: Bundle? = null): T? {
        val found = findFragment(cls)
        if (found != null) {
            popTo(cls, false)
            if (args != null) found.onNewBundle(args)
            return found
        }
        if (topFragment == null) return null
        val fragment = cls.newInstance()
        (fragment as Fragment).arguments = args
        start(fragment)
        return fragment
    }

    fun popToRoot() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount > 1) fm.popBackStack(fm.getBackStackEntryAt(0).name, 0)
    }

    fun getTopParentFragment(): Fragment? = topFragment as? Fragment

    /** On the last back press the exit material is shown when enabled and loaded; the app finishes when it closes. */
    override fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount <= 1 && isExitMaterialEnable() && isAutoShowExitMaterial()) {
            val material = bbase.hades().fetchPopupMaterial(exitMaterial().davinciId)
            if (material != null) {
                material.setOnMaterialCloseListener(object : OnMaterialCloseListener {
                    override fun onMaterialClose() {
                        finish()
                    }
                })
                if (material.showAsPopup()) return
            }
        }
        super.onBackPressedSupport()
    }
}
