/*
 * Each lifecycle override first runs the platform's own handling and then forwards the same call
 * to a SupportFragmentDelegate, which works out isSupportVisible from them. When the delegate
 * reports the page visible, onSupportVisible hands the page to the host SupportFragmentActivity,
 * which can then read hasBottomTab, hasPlayBar and the other open hooks. Starting, replacing and
 * popping pages go through the delegate; finding pages and popping to the root go through the
 * host, so those two do nothing when the page is not hosted by a SupportFragmentActivity.
 */
package com.fm.fragment

import android.os.Bundle
import com.daltedex.business.base.BBaseFragment
import com.fm.act.MainActivity
import com.fm.act.SupportFragmentActivity
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragmentDelegate

/**
 * A page on the host's fragment stack. Visibility comes from the Fragmentation delegate; when the
 * page comes to the front it tells the host whether it wants the bottom tabs and the play bar.
 */
abstract class BaseSupportFragment : BBaseFragment(), ISupportFragment {
    /**
     * One delegate per page; it holds the visibility state that the forwarded lifecycle calls keep
     * up to date.
     */
    private val delegate = SupportFragmentDelegate(this)

    /**
     * Null when the page is detached or its activity is not a SupportFragmentActivity.
     */
    val mainActivity: SupportFragmentActivity?
        get() = activity as? SupportFragmentActivity

    /**
     * Null unless the page is hosted by MainActivity itself.
     */
    val mainAct: MainActivity?
        get() = activity as? MainActivity

    override fun getSupportDelegate(): SupportFragmentDelegate = delegate

    override fun isSupportVisible(): Boolean = delegate.isSupportVisible

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        delegate.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        delegate.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        delegate.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        delegate.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        delegate.onDestroyView()
    }

    /**
     * No lazy setup by default; subclasses build their views in onCreateView.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {}

    override fun onSupportVisible() {
        // Safe call: a detached page reports nothing.
        mainActivity?.onPageVisible(this)
    }

    override fun onSupportInvisible() {}

    override fun onNewBundle(args: Bundle?) {}

    override fun onBackPressedSupport(): Boolean = delegate.onBackPressedSupport()

    /**
     * Defaults: no bottom tabs, but the play bar is shown; pages override these to change what the
     * host shows.
     */
    open fun hasBottomTab(): Boolean = false

    open fun hasPlayBar(): Boolean = true

    open fun isEnterAnimationEnabled(): Boolean = true

    /** Extra values a page adds to its page record. */
    open fun getAdditionalPageInfo(): MutableMap<String, out Any>? = null

    /** True once the page has its view. */
    fun isReady(): Boolean = view != null

    fun startFragment(fragment: ISupportFragment) {
        delegate.start(fragment)
    }

    fun startWithPop(fragment: ISupportFragment) {
        delegate.startWithPop(fragment)
    }

    /**
     * Returns null when the page is not in a SupportFragmentActivity.
     */
    fun <T : ISupportFragment> findOrCreateFragment(cls: Class<T>): T? = mainActivity?.findOrCreateFragment(cls)

    fun pop() {
        delegate.pop()
    }

    fun popToRoot() {
        mainActivity?.popToRoot()
    }
}
