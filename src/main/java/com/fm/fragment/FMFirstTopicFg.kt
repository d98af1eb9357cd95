/*
 * Shows first-level topics for one topic id. The id comes from the arguments built by newInstance,
 * picks the requester, and clicks open the second-level genre screen.
 */
package com.fm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fm.bean.TopicsBean
import com.fm.intent.IntentHelper
import com.fm.net.FirstTopicRequester
import com.fm.util.MyAssert

class FMFirstTopicFg : FirstTopicFg() {

    private var topicId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read before the base view is built, so createRequester sees the id.
        topicId = arguments?.getInt(KEY_TOPIC_ID) ?: 0
        // A missing or non-positive id fails the assertion, but the view is still created.
        if (topicId <= 0) {
            MyAssert.fail()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun intentToList(clickedTopic: TopicsBean.ResultBean.TopCategoriesBean) {
        IntentHelper.startSecondGenreFg(this, clickedTopic)
    }


    override fun createRequester(): FirstTopicRequester {
        return FirstTopicRequester.createFMTopic(topicId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val KEY_TOPIC_ID = "topic_id"

        fun newInstance(idTopic: Int, name: String): FMFirstTopicFg {

            return FMFirstTopicFg().also {
                val arg = Bundle()
                arg.putInt(KEY_TOPIC_ID, idTopic)
                // The name is stored for consumers; this class never reads it.
                arg.putString("topic_name", name)
                it.arguments = arg
            }
        }

    }
}
