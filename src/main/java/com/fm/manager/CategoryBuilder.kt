/*
 * Collects adapter settings through chained setters that each return the builder, then copies them
 * into a new CategoryAdapter in build(). Unset values keep their defaults: zero layouts, null
 * topics id, empty background list, 10f offsets, empty path and 18f text size. Each build() call
 * makes a fresh adapter from the current values and overwrites the stored reference.
 */
package com.fm.manager

import com.daltedex.business.base.BBaseFragment
import com.fm.adapter.CategoryAdapter

class CategoryBuilder(private val fragment: BBaseFragment) {


    private var fatherLayout: Int = 0
    private var itemLayout: Int = 0

    private lateinit var categoryAdapter: CategoryAdapter

    private var topicsId: Int? = null

    private var useCategoryViewType = false

    private var background: List<Int> = ArrayList()

    private var betweenOffset = 10f

    private var upOffset = 10f

    private var itemShowPath = ""

    private var categoryNameTextSize = 18f

    fun setFatherLayout(fatherLayout: Int) = apply { this.fatherLayout = fatherLayout }

    /**
     * A null bOffset or uOffset keeps whatever offset is already stored, so passing null leaves
     * the 10f default.
     */
    fun setItemLayout(itemLayout: Int, background: List<Int>, bOffset: Float?, uOffset: Float?) =
        apply {
            this.itemLayout = itemLayout
            this.background = background
            bOffset?.let {
                this.betweenOffset = it
            }
            uOffset?.let {
                this.upOffset = uOffset
            }
        }

    fun setTopicsId(topicsId: Int?) = apply { this.topicsId = topicsId }

    fun setPathForRecord(itemShowPath: String) = apply { this.itemShowPath = itemShowPath }

    fun setUseCategoryViewType(isUse: Boolean) = apply { this.useCategoryViewType = isUse }

    fun setCategoryTextSize(size: Float) = apply { this.categoryNameTextSize = size }

    fun build(): CategoryAdapter {
        // All six settings are pushed on every build, so an adapter always gets the defaults for
        // anything the caller skipped.
        categoryAdapter = CategoryAdapter(fragment)
        categoryAdapter.apply {
            setFatherLayout(fatherLayout)
            setTopicsId(topicsId)
            setItemLayout(itemLayout, background, betweenOffset, upOffset)
            setItemShowPath(itemShowPath)
            setUseCategoryViewType(useCategoryViewType)
            setCategoryNameTextSize(categoryNameTextSize)
        }
        return categoryAdapter
    }

}
