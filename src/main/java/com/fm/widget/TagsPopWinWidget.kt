/*
 * Shows a list of tags as chips in a full-width drop-down popup under an anchor view, with one
 * index highlighted. showAsDropDown stores that index on the outer instance, then builds a new
 * popup, layout manager and adapter on every call. The inner adapter reads selectedIndex and
 * onItemClickListener from the outer instance when it binds or is clicked, so setOnItemClick may
 * be called before or after the popup is shown.
 */
package com.fm.widget

import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.PopupWindowCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.fm.util.MyAssert
import com.internet.radio.fm.podcast.R

class TagsPopWinWidget(val inflater: LayoutInflater){

    private var popWin: PopupWindow? = null

    /**
     * Returns without showing anything if the anchor is null; the selected index is stored before
     * the adapter is attached, so the first bind already highlights it.
     */
    fun showAsDropDown(anchor: View?, dataList: List<String>, selectedIndex:Int, listener: PopupWindow.OnDismissListener){
        if (anchor == null) return
        if (dataList.size < 0){
            MyAssert.fail()
            return
        }

        this.selectedIndex = selectedIndex

        val context = anchor.context
        val popView = LayoutInflater.from(context).inflate(R.layout.pop_tags_second_genre, null)
        popView.findViewById<ImageView>(R.id.iv_dismiss_pop).setOnClickListener{ popWin?.dismiss() }

        val recyclerView = popView.findViewById<RecyclerView>(R.id.rv_pop_second_tags)
        val layoutManager = ChipsLayoutManager.newBuilder(context)
                .setOrientation(1)
                .setScrollingEnabled(true)
                .setChildGravity(Gravity.LEFT)
                .setRowStrategy(1)
                .withLastRow(true)
                .build()
        recyclerView.layoutManager = layoutManager

        val adapter = TagsAdapter().apply {
            this.items = dataList
        }
        recyclerView.adapter = adapter

        // Each call overwrites popWin, so dismiss() and the close button, which reads popWin when
        // clicked, only act on the most recent popup.
        popWin = PopupWindow(popView)
        popWin!!.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT

            // A background plus outside touch lets a tap outside the popup close it, and focusable
            // lets it take key events such as Back.
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            isOutsideTouchable = true

            isFocusable = true
            PopupWindowCompat.showAsDropDown(this, anchor, 0, 0, 0)

            // 设置PopupWindow关闭监听
            setOnDismissListener(listener)
        }
    }

    fun dismiss(){
        popWin?.dismiss()
    }
    private var onItemClickListener:((String, Int) -> Unit)? = null

    fun setOnItemClick(listener:(String, Int) -> Unit){
        onItemClickListener = listener
    }

    /**
     * Compared with each bound position, so a value outside 0 until the list size highlights no
     * chip.
     */
    private var selectedIndex = 0
    inner class TagsAdapter:RecyclerView.Adapter<TagsAdapter.TagsViewHolder>, View.OnClickListener{

        constructor() : super()

        /**
         * Setting a new list rebinds every row through notifyDataSetChanged.
         */
        var items:List<String> = emptyList()
            set(value){
                field = value
                notifyDataSetChanged()
            }

        override fun onBindViewHolder(holder: TagsViewHolder, position: Int) {
            val tag = items[position]
            holder.setText(tag, position)
            holder.setSelected(selectedIndex == position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsViewHolder {
            val itemView = inflater.inflate(R.layout.pop_second_genre_tags, parent, false)
            val viewHolder = TagsViewHolder(itemView)
            // One listener is shared by all rows; the holder is kept in the view tag so onClick
            // can recover what that row last bound.
            itemView.setOnClickListener(this)
            itemView.tag = viewHolder
            return viewHolder
        }

        override fun getItemCount(): Int = items.size

        /**
         * Passes the text and position last bound to the clicked row; nothing happens when no item
         * listener is set.
         */
        override fun onClick(v: View) {
            val viewHolder = v.tag as TagsViewHolder?
            viewHolder?.let { holder ->
                onItemClickListener?.run{
                    this(holder.textStr, holder.posi)
                }
            }
        }

        inner class TagsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val textView = itemView.findViewById<TextView>(R.id.tab_custom_second_genre)
            val textStr:String
                get() = textView.text as String

            /**
             * Stays -1 until setText binds a position, and changes whenever a recycled view is
             * rebound.
             */
            var posi = -1
            fun setText(tag: String, posi:Int){
                textView.text = tag
                this.posi = posi
            }

            fun setSelected(selected:Boolean){
                textView.isSelected = selected
            }
        }
    }

    companion object {
        const val TG = "TagsPopWinWidget"
    }
}
