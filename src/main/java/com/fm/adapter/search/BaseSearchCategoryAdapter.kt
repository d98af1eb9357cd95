/*
 * Base for search category adapters that each supply a display title; the companion constants
 * serve as their view types.
 */
package com.fm.adapter.search

import android.support.v7.widget.RecyclerView

abstract class BaseSearchCategoryAdapter<V : RecyclerView.ViewHolder>

    : RecyclerView.Adapter<V>() {


    abstract fun getTitle(): String


    companion object {

        const val SEARCH_BY_LANGUAGE = 3

        const val SEARCH_BY_COUNTRY = 12

        const val SEARCH_BY_GENRE = 13

    }
}
