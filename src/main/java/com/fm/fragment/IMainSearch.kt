package com.fm.fragment

/** A search page as its result pages see it. */
interface IMainSearch {
    fun registeredChildFragment(child: BaseSearchResultFragment<*>)

    fun unRegisteredChildFragment(child: BaseSearchResultFragment<*>)

    /** The text in the search box. */
    fun getSearchKey(): String?

    /** Runs the search again with the text in the search box. */
    fun research()
}
