/*
 * Turns the two text fields into a two-level genre picker backed by AllCategoryBean. init selects
 * the first-level entry at position 0, then its second-level entry at position 0. Clicking the
 * first field opens a ListPopupDialog of first-level names. Picking one resets the second level to
 * position 0 and rebuilds its list. Each selection is kept in a bean field and its name is shown
 * in the matching field. fillRequestData sends the selected ids rather than the displayed text.
 */
package com.fm.widget

import android.view.View
import android.widget.RelativeLayout
import com.fm.bean.AllCategoryBean
import com.fm.util.CollectionUtil
import com.internet.radio.fm.podcast.R
import org.json.JSONObject

class WidgetGenreInput(rootView: View, isNonEmpty: Boolean, keyParam1: String, keyParam2: String) :
    WidgetEditInput(rootView, isNonEmpty, keyParam1, keyParam2) {

    //二级分类布局
    private val rlPop2: RelativeLayout? = rootView.findViewById(R.id.rl_pop2)

    /**
     * fillRequestData reads these beans, so changes must go through setOneBean and setTowBean to
     * keep them matching the displayed text.
     */
    private var categoryOneBean: AllCategoryBean.CategoryOneBean? = null
    private var categoryTwoBean: AllCategoryBean.CategoryOneBean.CategoryTwoBean? = null

    fun init(bean: AllCategoryBean?) {
        setGenreOne(bean)
        // This must run after setGenreOne, because it reads the categoryOneBean that setGenreOne
        // has just set.
        setGenreTow(categoryOneBean)
    }

    private fun setGenreOne(bean: AllCategoryBean?, selectedPosi: Int = 0) {
        val categoryOneNameList = AllCategoryBean.getCategoryOneNameList(bean)
        setOneBean(AllCategoryBean.getCategoryOneBean(bean, selectedPosi))
        // The lambda captures bean, so later picks index the same category data that init was
        // given.
        etValue?.setOnClickListener { view ->
            ListPopupDialog().show(view, categoryOneNameList) { posi, _ ->
                setOneBean(AllCategoryBean.getCategoryOneBean(bean, posi))
                setGenreTow(categoryOneBean)
            }
        }
    }

    private fun setGenreTow(bean: AllCategoryBean.CategoryOneBean?, selectedPosi: Int = 0) {
        val categoryTowNameList = AllCategoryBean.getCategoryTowNameList(bean)
        setTowBean(AllCategoryBean.getCategoryTowBean(bean, selectedPosi))
        // The second row is hidden when the chosen genre has no subcategory names, or has no entry
        // at selectedPosi.
        if (!CollectionUtil.isEmpty(categoryTowNameList) && categoryTwoBean != null) {
            rlPop2?.visibility = View.VISIBLE
        } else {
            rlPop2?.visibility = View.GONE
        }
        // This replaces the previous listener each time the first level changes, so the popup
        // always lists the current genre's subcategories.
        etValue2?.setOnClickListener { view ->
            ListPopupDialog().show(view, categoryTowNameList) { posi, _ ->
                setTowBean(AllCategoryBean.getCategoryTowBean(bean, posi))
            }
        }
    }

    private fun setOneBean(bean: AllCategoryBean.CategoryOneBean?) {
        this.categoryOneBean = bean
        etValue?.setText(categoryOneBean?.category_name)
    }

    private fun setTowBean(bean: AllCategoryBean.CategoryOneBean.CategoryTwoBean?) {
        this.categoryTwoBean = bean
        etValue2?.setText(categoryTwoBean?.name)
    }

    /**
     * Unlike the parent, keys are written even when empty. With no selection, the value written is
     * 0.
     */
    override fun fillRequestData(json: JSONObject) {
        //填充分类参数
        json.put(keyParam1, categoryOneBean?.category_one_id ?: 0)
        //多填充一个分类的数字参数
        json.put(keyParam2, categoryTwoBean?.id ?: 0)
    }
}
