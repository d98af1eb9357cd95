package com.fm.fragment

/** The main screen as its pages see it. */
interface IMainPage {
    fun openDrawer()

    fun setPageVisible(visible: Boolean) {}
}
