package com.fm.page

import android.support.v4.app.FragmentManager

class FgPageMgr(private val idContainer: Int,
                private val fragmentMgr: FragmentManager) {
    companion object {
        private const val BACK_STACK_ = "fragment_page_"
    }

    private val fragmentList = mutableListOf<FragmentPage>()

    fun startPage(cls: Class<out FragmentPage>) {
        // cls needs an accessible no-argument constructor, or newInstance throws.
        val page = cls.newInstance()
        fragmentList.add(page)
        fragmentMgr.beginTransaction()
                .replace(idContainer, page)
                .addToBackStack(BACK_STACK_ + page.hashCode())
                .commit()
    }

    fun startPageAndFinishSelf(page: FragmentPage, cls: Class<out FragmentPage>) {
        // Pops the top entry first, so the new page takes the current page's place on the back
        // stack and in the page list.
        fragmentList.remove(page)
        fragmentMgr.popBackStack()
        startPage(cls)
    }

    fun finishPage(page: FragmentPage) {
        // The pop is inclusive, so it removes this page's entry and every entry added after it, and
        // these pages leave the page list too.
        val index = fragmentList.indexOf(page)
        if (index >= 0) fragmentList.subList(index, fragmentList.size).clear()
        fragmentMgr.popBackStack(BACK_STACK_ + page.hashCode(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun finishPage(i: Int) {
        finishPage(fragmentList[i])
    }

    fun removePage(page: FragmentPage) {
        fragmentMgr.beginTransaction().remove(page).commit()
    }

    fun removePage(i: Int) {
        fragmentMgr
                .beginTransaction()
                .remove(fragmentList[i])
                .commit()
    }
}
