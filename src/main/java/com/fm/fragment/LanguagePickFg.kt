/*
 * Shows a fast-scroll list of languages parsed from a bundled JSON asset and lets the user pick
 * one; pressing Done posts the pick on the default EventBus and pops to the root. The fragment's
 * selectedBean is shared with the adapter's inner view holders: tapping a row sets it, and its
 * setter redraws the whole list so only one row shows the check icon. Until a row is tapped, the
 * icon marks the row whose id equals the id passed to newInstance. The adapter also acts as a
 * SectionIndexer, deriving index letters from each name's first character.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import com.fm.bean.LanguageBean
import com.fm.tips.TitleBarBuilder
import com.fm.util.GsonUtil
import com.fm.util.adjustViewPadding
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.AssetReader
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
import org.greenrobot.eventbus.EventBus

class LanguagePickFg : BaseSupportFragment() {

    companion object {

        private const val KEY_DEFAULT_ID = "DEFAULT_ID_LANGUAGE"

        /**
         * The id goes into the arguments bundle, so getDefaultId can read it back in onCreateView.
         */
        fun newInstance(id: Int): LanguagePickFg {
            val fg = LanguagePickFg()
            val bundle = Bundle()
            bundle.putInt(KEY_DEFAULT_ID, id)
            fg.arguments = bundle
            return fg
        }
    }

    private val adapter = MyAdapter()
    private var languageList: IndexFastScrollRecyclerView? = null
    /**
     * This value is only used until onCreateView replaces it with the argument, which also falls
     * back to 34 when the key is absent.
     */
    private var defaultId = 34
    private var selectedBean: LanguageBean.DataBean? = null
        set(value) {
            // The equals check skips redundant rebinds; on a real change every row is rebound,
            // because the previously selected row must also hide its icon.
            if (value == field) return
            field = value
            adapter.notifyDataSetChanged()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fg_language_pick, container, false)
        // This must run before initData attaches the adapter, since binding rows compares each id
        // against defaultId.
        defaultId = getDefaultId()
        initView(view)
        initData()
        return view
    }

    private fun initView(view: View) {
        TitleBarBuilder(view, this)
                .setTitle(R.string.language)
                .build()

        languageList = view.findViewById(R.id.rv_language)
        adjustViewPadding(languageList)
        // Makes the index bar background fully transparent so only its letters show.
        languageList!!.setIndexBarColor("#00000000")
        languageList!!.setIndexBarTransparentValue(0f)
        languageList!!.setIndexBarTextColor("#b2becf")
        view.findViewById<TextView>(R.id.tv_done).setOnClickListener {
            // If nothing was tapped, no event is posted but the screen still closes.
            if (selectedBean != null) {
                EventBus.getDefault().post(selectedBean)
            }
            popToRoot()
        }
    }

    private fun initData() {
        // If parsing yields null, list stays null, getItemCount returns 0 and the list is empty.
        adapter.list = GsonUtil.fromJsonType<LanguageBean>(AssetReader.readAsset(context, "language.json"), LanguageBean::class.java)?.result
        languageList!!.adapter = adapter
        languageList!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    private fun getDefaultId(): Int {
        // The !! throws when there is no arguments bundle at all; a bundle without the key gives
        // 34.
        return arguments?.getInt(KEY_DEFAULT_ID, 34)!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference stops the fragment from holding a destroyed view hierarchy.
        languageList = null
    }

    override fun hasPlayBar(): Boolean {
        return false
    }

    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.VH>(), SectionIndexer {

        var list: List<LanguageBean.DataBean>? = null
            set(value) {
                if (value == field) return
                field = value
                notifyDataSetChanged()
            }

        private val sectionPositions = ArrayList<Int>(26)


        override fun getSections(): Array<String> {
            return buildSectionLetters()
        }

        /**
         * sectionPositions is filled only by the latest getSections call, so that must run first,
         * and sectionIndex must be below the number of letters it returned.
         */
        override fun getPositionForSection(sectionIndex: Int): Int {
            return sectionPositions[sectionIndex]
        }

        override fun getSectionForPosition(position: Int): Int {
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return inflateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }

        // Collects the distinct upper-case initials and remembers the first position of each
        private fun buildSectionLetters(): Array<String> {
            val letters = ArrayList<String>()
            sectionPositions.clear()
            // Example: names Arabic, amharic, Bengali give letters [A, B] and positions [0, 2].
            // Letters keep list order, and the loop never runs when list is null because itemCount
            // is 0.
            for (i in 0..itemCount - 1) {
                val name = list!![i].name
                if (!TextUtils.isEmpty(name)) {
                    // Upper-casing puts names that differ only in the case of their first letter
                    // under one section.
                    val f = name[0].toUpperCase().toString()
                    if (!letters.contains(f)) {
                        letters.add(f)
                        sectionPositions.add(i)
                    }
                }
            }
            return letters.toTypedArray()
        }

        private fun inflateViewHolder(parent: ViewGroup?, viewType: Int): VH {
            return VH(LayoutInflater.from(parent!!.context).inflate(R.layout.item_language, parent, false))
        }

        private fun bindItem(holder: VH, position: Int) {
            holder.setData(position, list!![position])
        }

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private var bean: LanguageBean.DataBean? = null
            private val nameView = itemView.findViewById<TextView>(R.id.tv_language)
            private val selectedIcon = itemView.findViewById<ImageView>(R.id.iv_language_selected)

            init {
                itemView.setOnClickListener { _ ->
                    if (bean == null) return@setOnClickListener
                    // Tapping the already selected row changes nothing; any other row becomes the
                    // shared selection.
                    if (selectedBean == bean) return@setOnClickListener
                    selectedBean = bean
                }
            }

            fun setData(position: Int, b: LanguageBean.DataBean) {
                bean = b
                nameView.text = b.name
                // Once the user has tapped any row, the tapped item alone decides the icon and
                // defaultId is ignored.
                var shouldSelected = false
                if (selectedBean != null) {
                    shouldSelected = (selectedBean == b)
                } else {
                    shouldSelected = (defaultId == b.id)
                }
                updateSelectedIcon(shouldSelected)
            }

            private fun updateSelectedIcon(selected: Boolean) {
                if (selected) {
                    selectedIcon.visibility = View.VISIBLE
                } else {
                    selectedIcon.visibility = View.GONE
                }
            }
        }
    }
}
