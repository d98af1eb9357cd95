/*
 * Derives one shown/hidden state from the user-visible hint and the resumed state.
 * setUserVisibleHint, onResume and onPause each feed into updateShowState, which fires the
 * subclass callbacks only when that state changes, so repeated calls with the same state do
 * nothing.
 */
package com.fm.fragment

import com.daltedex.business.base.BBaseFragment
import com.fm.act.MainActivity

/**
 *
 * 1.可见性生命周期：根据 setUserVisibleHint() 与 onResume()/onPause()
 *   回调 onFirstShowToUser()、onShowToUser()、onHideToUser()
 *
 * */
open class SuperFg : BBaseFragment() {

    private var isVisibleHint = false
    private var isShowToUser = false
    /**
     * Cleared after the first show, so onFirstShowToUser runs at most once per instance, always
     * just before that first onShowToUser.
     */
    private var isFirstShowToUser = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisibleHint = isVisibleToUser
        updateShowState()
    }

    override fun onResume() {
        super.onResume()
        updateShowState()
    }

    override fun onPause() {
        super.onPause()
        updateShowState()
    }

    private fun updateShowState() {
        val resumed = isResumed
        // Example: with the hint true while resumed, the page is shown. A later pause or a false
        // hint hides it, and showing it again calls only onShowToUser.
        if (!isShowToUser && isVisibleHint && resumed) {
            if (isFirstShowToUser) {
                onFirstShowToUser()
                isFirstShowToUser = false
            }
            isShowToUser = true
            onShowToUser()
        } else if (isShowToUser && (!isVisibleHint || !resumed)) {
            isShowToUser = false
            onHideToUser()
        }
    }

    protected open fun onFirstShowToUser() {}

    protected open fun onShowToUser() {}

    protected open fun onHideToUser() {}

    /**
     * Null when the fragment is not attached or when the host activity is not a MainActivity.
     */
    val mainAct: MainActivity?
        get() = activity as? MainActivity

    protected fun isShowedToUser(): Boolean {
        return isShowToUser
    }
 }
