/*
 * Shows at most one loading row, which appears only after show(true). showReload sets a flag that
 * the next bind turns into a visible ReloadWidget. Tapping reload runs the onReloadWidgetClick
 * callback and hides the widget again. getMyType and isMyViewHolder answer
 * IRecommendRecycleChildAdapter about that single row.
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

class RecommendLoadingAdapter(
    fragment: BBaseFragment
) :
    RecyclerView.Adapter<RecommendLoadingAdapter.MyHolder>(),
    IRecommendRecycleChildAdapter {

    companion object {
        const val TG = "xx-ListLoadingAdapter"
        const val TYPE_RECOMMEND_LOADING = 7
    }

    private var fg: BBaseFragment = fragment

    var onReloadWidgetClick: (() -> Unit)? = null

    private var show = false
    private var showReload = false
    /**
     * The showReload flag is never cleared in this class, so every later bind shows the reload
     * widget again.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        if (showReload) {
            holder.showReload()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // Any view type other than TYPE_RECOMMEND_LOADING goes to MyAssert.fail().
        if (viewType != TYPE_RECOMMEND_LOADING) {
            MyAssert.fail()
        }
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_loading_list, parent, false)
        return MyHolder(rootView)
    }

    fun show(show: Boolean) {
        this.show = show
        notifyDataSetChanged()
    }

    /**
     * This does not notify the adapter, so the widget appears only on the next bind, for example
     * after show(true).
     */
    fun showReload() {
        showReload = true
    }

    fun onReloadClick() {
        onReloadWidgetClick?.invoke()
    }

    /**
     * Clearing the callback makes later reload taps do nothing.
     */
    fun destroy() {
        onReloadWidgetClick = null
    }

    override fun getItemCount(): Int {
        if (show) {
            return 1
        }
        return 0
    }

    override fun getMyType(position: Int): Int {
        val itemCount = itemCount
        // Example: with show false the item count is 0, so every position gives -1. With show
        // true, position 0 gives 7 and position 1 gives -1.
        return if (position < 0 || itemCount - 1 < position) {
            -1
        } else {
            TYPE_RECOMMEND_LOADING
        }
    }

    override fun isMyViewHolder(holder: RecyclerView.ViewHolder): Boolean {
        return holder is MyHolder
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var reloadWidget: ReloadWidget? = null

        /**
         * The widget starts hidden. A reload tap first forwards to onReloadClick and then hides
         * the widget.
         */
        init {
            reloadWidget = ReloadWidget(fg, itemView.findViewById(R.id.root_reload))
            reloadWidget?.hide()
            reloadWidget?.setOnReloadListener {
                onReloadClick()
                reloadWidget?.hide()
            }
        }

        fun showReload() {
            reloadWidget?.showReload()
        }
    }
}
