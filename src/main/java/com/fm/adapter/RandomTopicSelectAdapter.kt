/*
 * Shows topic cells as selectable TextViews and reports to a RandomSelectListener whether anything
 * is still selected. updateList loads the beans and recounts the selected ones. Each tap flips the
 * bean's isSelected and the view's state together, moves selectedCount up or down, and then calls
 * handleSelect to notify the listener.
 */
package com.fm.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fm.bean.RandomTopicItemBean
import com.internet.radio.fm.podcast.R

class RandomTopicSelectAdapter(val listener: RandomSelectListener) :
    RecyclerView.Adapter<RandomTopicSelectAdapter.RandomVH>() {
    /**
     * This is the adapter's own list; getDataList returns this same ArrayList, so callers see the
     * isSelected flags that taps change.
     */
    private val dataList = ArrayList<RandomTopicItemBean>()
    /**
     * Starts at 1; updateList sets it to the selected items of the new list, and toggles move it.
     */
    private var selectedCount = 1

    interface RandomSelectListener {
        fun onSelectSomething(hasSelected: Boolean)
    }

    var allSelected = false

    override fun onBindViewHolder(holder: RandomVH, position: Int) {
        val customBean = dataList[position]
        // A bean with a null name is skipped entirely, so a recycled holder keeps its old text,
        // selection and click listener.
        customBean.name?.let {
            holder?.tvCell?.text = customBean.name
            holder?.tvCell?.let {
                it.isSelected = customBean.isSelected
            }
            holder?.tvCell?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The old state is read once so that the view, the bean and the count all
                    // change from the same value.
                    val isSelected = customBean.isSelected
                    v.isSelected = !isSelected
                    customBean.isSelected = !isSelected
                    // toggling the "all" item mirrors its state into allSelected
                    if (customBean.isAll) {
                        allSelected = !isSelected
                    }
                    if (isSelected) {
                        selectedCount--
                    } else {
                        selectedCount++
                    }
                    handleSelect()
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RandomVH {
        val rootView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_random_topic, parent, false)
        return RandomVH(rootView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    private fun handleSelect() {
        // Example: with two cells selected, tapping one gives 1 and reports true; tapping the last
        // one gives 0 and reports false.
        if (selectedCount >= 1) {
            listener.onSelectSomething(true)
        } else {
            listener.onSelectSomething(false)
        }
    }

    fun updateList(list: List<RandomTopicItemBean>) {
        dataList.clear()
        dataList.addAll(list)
        // The count is rebuilt from the incoming flags, so the starting value of 1 only holds
        // until the first updateList.
        selectedCount = list.count { it.isSelected }
        this.notifyDataSetChanged()
    }

    fun getDataList(): List<RandomTopicItemBean> = dataList

    inner class RandomVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCell = itemView.findViewById<TextView>(R.id.tv_random_cell)
    }
}
