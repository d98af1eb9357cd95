/*
 * Grid row 0 is the "All" item and row i+1 stands for topics[i]; onDone depends on that offset to
 * map the chosen rows back to topics. The topic list loads through RequestLoader when the view is
 * made, and the Done button's enabled state follows the adapter's onSelectSomething callback.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fm.adapter.RandomTopicSelectAdapter
import com.fm.bean.RandomTopicItemBean
import com.fm.bean.TopicsBean
import com.fm.intent.IntentHelper
import com.fm.net.TopicsRequester
import com.fm.thread.RequestLoader
import com.fm.util.SettingPre
import com.internet.radio.fm.podcast.R

/**
 * Random radio topic picker: "All" (selected at first) and the server's topics. Done saves the
 * chosen topic ids (all of them for "All") and replaces this page with the random pager.
 */
class RandomTopicSelectFg : BaseSupportFragment(), RandomTopicSelectAdapter.RandomSelectListener {

    companion object {
        fun newInstance() = RandomTopicSelectFg()
    }

    private val adapter = RandomTopicSelectAdapter(this)
    /**
     * Kept in server order, since the rows are built from it in that order.
     */
    private var topics: List<TopicsBean.ResultBean> = emptyList()
    private var tvDone: View? = null

    override fun hasPlayBar(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fg_random_topic_select, container, false)
        val rv = rootView.findViewById<RecyclerView>(R.id.rv_random_topic)
        rv.layoutManager = GridLayoutManager(context, 3)
        rv.adapter = adapter
        tvDone = rootView.findViewById(R.id.tv_random_done)
        tvDone?.setOnClickListener { onDone() }
        RequestLoader({ TopicsRequester.create().request() }) { bean ->
            if (!isAdded) return@RequestLoader
            topics = bean.result ?: emptyList()
            val items = arrayListOf(RandomTopicItemBean(getString(R.string.random_topic_all), isSelected = true, isAll = true))
            topics.forEach { items.add(RandomTopicItemBean(it.name)) }
            adapter.updateList(items)
        }
        return rootView
    }

    override fun onSelectSomething(hasSelected: Boolean) {
        tvDone?.isEnabled = hasSelected
    }

    private fun onDone() {
        val items = adapter.getDataList()
        // "All" counts as chosen either by the adapter's flag or by row 0 being selected.
        val chosen = if (adapter.allSelected || items.firstOrNull()?.isSelected == true) {
            topics
        } else {
            // Example: topics [A, B, C] with rows [All, A, B, C] and B ticked; i = 1 checks row 2,
            // so the result is [B].
            topics.filterIndexed { i, _ -> items.getOrNull(i + 1)?.isSelected == true }
        }
        // If nothing is chosen, for example because no topics have loaded, nothing is saved and
        // the page stays.
        if (chosen.isEmpty()) return
        // Topic ids 3 and 7 are stored as "3,7".
        SettingPre.setRandomTopicSelected(chosen.joinToString(",") { it.topic_id.toString() })
        IntentHelper.startRandomPagerFg(this, true)
    }
}
