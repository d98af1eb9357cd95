package com.fm.fragment

/**
 * A page that also hears when it is shown: onFirstShowToUser once, then onShowToUser each time it
 * comes to the front.
 */
abstract class BaseSupportPageFragment : BaseSupportFragment() {
    private var shown = false

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!shown) {
            shown = true
            onFirstShowToUser()
        }
        onShowToUser()
    }

    protected open fun onFirstShowToUser() {}

    protected open fun onShowToUser() {}
}
