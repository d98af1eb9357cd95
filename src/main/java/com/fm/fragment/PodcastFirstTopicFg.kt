/*
 * Specialises FirstTopicFg for podcasts: it supplies the podcast topic requester and opens the
 * podcast list for a tapped category.
 */
package com.fm.fragment

import android.os.Bundle
import com.fm.act.SupportFragmentActivity
import com.fm.bean.TopicsBean
import com.fm.intent.IntentHelper
import com.fm.net.FirstTopicRequester

/**
 * First-level topic list backed by the podcast topic requester.
 */
class PodcastFirstTopicFg : FirstTopicFg() {

    /**
     * Passes the tapped category's name and id to the podcast list screen.
     */
    override fun intentToList(bean: TopicsBean.ResultBean.TopCategoriesBean) {
        IntentHelper.startCategoryPodcastList(mainActivity as SupportFragmentActivity, bean.category_name, bean.category_id)
    }

    override fun createRequester(): FirstTopicRequester {
        return FirstTopicRequester.createPodcastTopic()
    }


    companion object {
        const val TG = "vz-FirstTopicFg"
        /**
         * Stores the name under "topic_name" in the fragment arguments.
         */
        fun newInstance(name: String): PodcastFirstTopicFg {
            val args = Bundle()
            args.putString("topic_name", name)
            val fragment = PodcastFirstTopicFg()
            fragment.arguments = args
            return fragment
        }

    }
}
