/*
 * Loads a category list from the bundled category.json asset and keeps the topic and genre inputs
 * in step. The first category starts out selected. Picking a topic position selects that category
 * and re-initialises the genre input with it. init must run before either setter, or both inputs
 * receive null data.
 */
package com.fm.widget

import com.fm.bean.AllCategoryBean
import com.fm.fragment.SuggestStationFg
import com.fm.util.CollectionUtil
import com.fm.util.GsonUtil
import com.google.gson.reflect.TypeToken
import com.evrelia.common.utils.AssetReader

class CategoryDelegate {

    private var topicInput: WidgetTopicInput? = null
    private var genreInput: WidgetGenreInput? = null
    private var listAllCategory: List<AllCategoryBean>? = null
    private var currentAllCategoryBean: AllCategoryBean? = null

    fun init(fg: SuggestStationFg) {
        // If the asset parses to null or to an empty list, currentAllCategoryBean stays null.
        listAllCategory = GsonUtil.fromJsonType(AssetReader.readAsset(fg.context, "category.json"), object : TypeToken<List<AllCategoryBean>>() {}.type) as List<AllCategoryBean>?
        if (!CollectionUtil.isEmpty(listAllCategory)) {
            currentAllCategoryBean = listAllCategory!![0]
        }
    }

    fun setTopicInput(topicInput: WidgetTopicInput) {
        this.topicInput = topicInput
        // The callback checks the position against the list, so position 3 on a three-item list is
        // ignored.
        this.topicInput?.setCategories(listAllCategory, currentAllCategoryBean) { position, _ ->
            if (!CollectionUtil.isEmpty(listAllCategory) && position >= 0 && position < listAllCategory!!.size) {
                this@CategoryDelegate.topicInput?.selectCategory(listAllCategory!![position])
                this@CategoryDelegate.genreInput?.init(listAllCategory!![position])
            }
        }
    }

    fun setGenreInput(genreInput: WidgetGenreInput) {
        this.genreInput = genreInput
        this.genreInput?.init(currentAllCategoryBean)
    }

}
