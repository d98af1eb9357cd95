/*
 * A RecyclerView adapter that shows at most one loading row, switched on or off through show().
 * Each holder it creates wraps the inflated row in a ReloadWidget tied to the given fragment and
 * puts it straight into the loading state. It also answers the IRecommendRecycleChildAdapter
 * queries, so a parent can recognise its holders and item type.
 */
package com.fm.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.daltedex.business.base.BBaseFragment
import com.fm.util.MyAssert
import com.fm.widget.ReloadWidget
import com.internet.radio.fm.podcast.R

class ListLoadingAdapter(fragment: BBaseFragment) : RecyclerView.Adapter<ListLoadingAdapter.MyHolder>(), IRecommendRecycleChildAdapter {

    private var fg = fragment

    /**
     * Nothing to bind, because the row's state is set once when the holder is created.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // Only the loading item type is expected here
        if (viewType != TYPE_LISTLOADING) {
            MyAssert.fail()
        }
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_home_loading_list, parent, false)
        return MyHolder(item)
    }

    private var shown: Boolean = false

    fun show(shown: Boolean) {
        this.shown = shown
        // A full refresh is used because the item count flips between 0 and 1.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (!shown) 0 else 1
    }

    override fun isMyViewHolder(holder: RecyclerView.ViewHolder): Boolean {
        return holder is MyHolder
    }

    override fun getMyType(position: Int): Int {
        // For example, when hidden, maxPosition is -1, so every position returns -1.
        val maxPosition = itemCount - 1
        if (position < 0 || maxPosition < position) {
            return -1
        }
        return TYPE_LISTLOADING
    }

    companion object {
        const val TG = "xx-" + "ListLoadingAdapter"
        const val TYPE_LISTLOADING = 6
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var reloadWidget: ReloadWidget? = null

        init {
            // MyHolder is an inner class, so it can reach the adapter's fragment here.
            reloadWidget = ReloadWidget(fg, itemView.findViewById<View>(R.id.root_reload))
            reloadWidget?.showLoading()
        }
    }

}
