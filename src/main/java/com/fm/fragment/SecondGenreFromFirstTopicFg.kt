/*
 * Loads second-level genres for one first topic in two chained requests. The first request fetches
 * the first topic by id to find its category id. The second request fetches the second topics for
 * that category. The first result is kept in mainFirstBean and exposed through
 * getMainSecondTopicsBean. initArg must run before requesting, because firstTopicId stays 0 until
 * then.
 */
package com.fm.fragment

import android.os.Bundle

import com.fm.bean.SecondTopicsBean
import com.fm.bean.TopicsBean
import com.fm.net.FirstTopicRequester
import com.fm.net.SecondTopicsRequester
import com.fm.util.EasyToast
import com.fm.util.MyAssert
import com.evrelia.common.utils.Logger

/**
 * Second-level genres under one first topic. Its id and name come only from the arguments set by
 * newInstance.
 */
class SecondGenreFromFirstTopicFg :SecondGenreFg() {
    companion object {
         const val TAG2 = "vz-SecondGenreFromFirstTopicFg"
         const val KEY_FIRST_TOPIC_ID = "KEY_FIRST_TOPIC_ID"
         const val KEY_FIRST_TOPIC_NAME = "KEY_FIRST_TOPIC_NAME"
        /**
         * @param bean firstTopics bean
         */
         fun newInstance(bean: TopicsBean.ResultBean): SecondGenreFg {
            val fg = SecondGenreFromFirstTopicFg()
            val b = Bundle()
            b.putInt(KEY_FIRST_TOPIC_ID, bean.topic_id)
            b.putString(KEY_FIRST_TOPIC_NAME, bean.name)
            fg.arguments = b
            return fg
        }
    }

    private var firstTopicId: Int = 0
    private var nameFirstTopic: String = ""
    private  var mainFirstBean: TopicsBean.ResultBean.TopCategoriesBean? = null

    override fun initArg() {
        // getInt gives 0 when the key is missing, so a missing argument and an id of 0 both take
        // the failure branch.
        firstTopicId = arguments?.getInt(KEY_FIRST_TOPIC_ID)?: 0
        nameFirstTopic = arguments?.getString(KEY_FIRST_TOPIC_NAME,"")?: ""
        Logger.debug(TAG2, "bean: $nameFirstTopic $firstTopicId")
        // On failure the screen asserts, shows a toast and pops back to the root; nameFirstTopic
        // may then be "".
        if (firstTopicId == 0) {
            MyAssert.fail()
            EasyToast.show("error : data is null")
            popToRoot()
            return
        }
    }

    override fun getTitle(): String? = nameFirstTopic

    override fun requestSecondTopicsBean(requestId: Int): SecondTopicsBean  {
        // This is reset first, so a failed request leaves null instead of the result from an
        // earlier call.
        mainFirstBean = null
        val bean = FirstTopicRequester.createFMTopic(firstTopicId)
                .request()
        if (bean.isSucessfull) {
            mainFirstBean = bean.firstResult

            // A missing category becomes -1, and only positive ids are requested; for example,
            // category 0 logs an error and returns an empty bean.
            val categoryId = this.mainFirstBean?.category_id ?: -1
            if (categoryId > 0) {
                return SecondTopicsRequester.create(categoryId)
                        .request()
            }
            Logger.error(TAG2, "requestSecondTopicsBean failed $categoryId ${bean.result}")
        }
        // An empty bean is returned both when the first request fails and when the category is not
        // positive.
        return SecondTopicsBean()
    }

    /**
     * The requestId parameter of requestSecondTopicsBean is ignored; it always uses the
     * firstTopicId field.
     */
    override fun getRequestId(): Int? = firstTopicId

    override fun getMainSecondTopicsBean(): TopicsBean.ResultBean.TopCategoriesBean? = mainFirstBean

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
