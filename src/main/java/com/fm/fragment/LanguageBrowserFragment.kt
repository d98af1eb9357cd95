/*
 * Shows a fast-scroll list of languages fetched on a background thread and opens a station list
 * for the tapped language. The fragment builds its views at creation, or on its first showing to
 * the user when created with lazy loading. Both paths go through initViewAndData, which sets up
 * the title bar, reload widget and list before load runs. load switches the reload widget between
 * loading, reload and hidden, and passes a non-null result to the adapter, whose first letters
 * feed the section index. onDestroyView cancels any pending fetch and drops the view references.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import android.widget.TextView
import com.fm.act.SupportFragmentActivity
import com.fm.bean.LanguageBean
import com.fm.intent.IntentHelper
import com.fm.tips.TitleBarBuilder
import com.fm.util.adjustViewPadding
import com.fm.util.getCountryIdByUser
import com.fm.widget.ReloadWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LanguageBrowserFragment : BaseSupportPageFragment() {

    companion object {
        private const val KEY_LAZY_LOAD = "LAZY_LOAD"
        private const val KEY_SHOW_TITLE = "SHOW_TITLE"

        /**
         * Both flags go into the arguments bundle, which isLazyLoad and isShowTitle read back; the
         * defaults here match their fallbacks, so a fragment with no arguments behaves like
         * newInstance().
         */
        fun newInstance(lazyLoad: Boolean = false, showTitle: Boolean = true): LanguageBrowserFragment {
            val fragment = LanguageBrowserFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_LAZY_LOAD, lazyLoad)
            bundle.putBoolean(KEY_SHOW_TITLE, showTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var rootView: View? = null
    private var rvLanguage: IndexFastScrollRecyclerView? = null
    private var reloadWidget: ReloadWidget? = null
    /**
     * Holds the running fetch so that a new load or view destruction can cancel it.
     */
    private var disposable: Disposable? = null

    /**
     * Created once per fragment, so the adapter outlives view recreation and keeps its list.
     */
    private val adapter = MyAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fg_language_browser, container, false)
        // With lazy loading, views and data wait for onFirstShowToUser, but the inflated root is
        // still returned now.
        if (!isLazyLoad()) {
            initViewAndData()
        }
        return rootView
    }

    override fun onFirstShowToUser() {
        if (isLazyLoad()) {
            initViewAndData()
        }
    }

    private fun initViewAndData() {
        // Does nothing if no view has been inflated yet.
        rootView?.let {
            initView(it)
            initData()
        }
    }

    private fun initView(view: View) {
        TitleBarBuilder(view, this)
                .showTitleBar(R.id.root_tittle_page, isShowTitle())
                .setTitle(R.string.language)
                .build()
        // The reload action simply runs load again.
        reloadWidget = ReloadWidget(this, view.findViewById(R.id.root_reload)).apply {
            setOnReloadListener {
                load()
            }
        }
        rvLanguage = view.findViewById(R.id.rv_language)
        adjustViewPadding(rvLanguage, false)
        rvLanguage!!.setIndexBarColor("#00000000")
        rvLanguage!!.setIndexBarTransparentValue(0f)
        rvLanguage!!.setIndexBarTextColor("#b2becf")
    }

    private fun initData() {
        // Relies on initView having already assigned rvLanguage, so initData must follow it.
        rvLanguage!!.adapter = adapter
        rvLanguage!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        load()
    }

    private fun showLoading() {
        reloadWidget?.showLoading()
        rvLanguage?.visibility = View.GONE
    }

    private fun showReload() {
        reloadWidget?.showReload()
        rvLanguage?.visibility = View.GONE
    }

    private fun showLanguage(list: List<LanguageBean.DataBean>) {
        reloadWidget?.hide()
        rvLanguage?.visibility = View.VISIBLE
        adapter.list = list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling first stops a late result from arriving; the callbacks use safe calls, so
        // they do nothing once the views are nulled.
        disposable?.dispose()
        rvLanguage = null
        reloadWidget = null
    }

    private fun load() {
        // No fetch happens when the widget is gone after onDestroyView, or while it reports
        // isLoaded.
        reloadWidget?.let {
            if (!it.isLoaded()) {
                showLoading()
                // Disposes the previous subscription so that only one fetch can deliver a result.
                disposable?.dispose()
                // The fetch runs on the io scheduler and delivers on the main thread; an error
                // also ends in showReload.
                disposable = Observable.just("").subscribeOn(Schedulers.io()).map(LanguageFetcher).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<LanguageBean> {
                    override fun accept(bean: LanguageBean) {
                        val list = bean.result
                        // A null result offers a reload; any list, even an empty one, is shown.
                        if (list == null) {
                            showReload()
                        } else {
                            showLanguage(list)
                        }
                    }
                }, Consumer<Throwable> { showReload() })
            }
        }
    }

    /**
     * With no arguments the fragment is treated as not lazily loaded.
     */
    private fun isLazyLoad(): Boolean = arguments?.getBoolean(KEY_LAZY_LOAD, false)
            ?: false

    private fun isShowTitle(): Boolean = arguments?.getBoolean(KEY_SHOW_TITLE, true)
            ?: true

    override fun hasPlayBar(): Boolean = true

    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.VH>(), SectionIndexer {

        var list: List<LanguageBean.DataBean>? = null
            set(value) {
                // Compares by equals, so assigning an equal list causes no rebind.
                if (field != value) {
                    field = value
                    notifyDataSetChanged()
                }
            }

        /**
         * Entry k is the first adapter position of section k; for names Arabic, armenian, Bengali,
         * getSections returns A, B and this holds 0, 2.
         */
        private val sectionPositions = ArrayList<Int>(26)

        // Collects the distinct upper-cased first letters and remembers the first position of each.
        override fun getSections(): Array<String> {
            val list = ArrayList<String>()
            sectionPositions.clear()
            for (i in 0 until itemCount) {
                val name = this.list!![i].name
                // Empty names add no section and take no position.
                if (!TextUtils.isEmpty(name)) {
                    val s = name[0].toUpperCase().toString()
                    if (!list.contains(s)) {
                        list.add(s)
                        sectionPositions.add(i)
                    }
                }
            }
            return list.toTypedArray()
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.setData(position, list!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val item = LayoutInflater.from(parent!!.context).inflate(R.layout.item_language, parent, false)
            return VH(item)
        }

        /**
         * Valid only for indices from the latest getSections call, since only that call fills
         * sectionPositions.
         */
        override fun getPositionForSection(sectionIndex: Int): Int = sectionPositions[sectionIndex]

        override fun getSectionForPosition(position: Int): Int = 0

        /**
         * A null list gives zero items, so getSections never reaches list!!.
         */
        override fun getItemCount(): Int = list?.size ?: 0

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val tv = itemView.findViewById<TextView>(R.id.tv_language)

            /**
             * Set on each bind so that a click uses the item currently shown in this row.
             */
            private var bean: LanguageBean.DataBean? = null

            init {
                itemView.setOnClickListener {
                    bean?.let {
                        val code = it.code
                        // Logs the language name as the event value before navigating.
                        UsageRecorder.recordEventWithValue("/APP/LANGUAGE_CHOOSE", it.name)
                        // In lazy mode navigation goes through the host activity, cast to
                        // SupportFragmentActivity; otherwise it starts from this fragment.
                        if (isLazyLoad()) {
                            val activity = mainActivity as SupportFragmentActivity
                            IntentHelper.startNavigationStationListFg(activity, getCountryIdByUser(), code, "Language", it.name)
                        } else {
                            IntentHelper.startNavigationStationListFg(this@LanguageBrowserFragment, getCountryIdByUser(), code, "Language", it.name)
                        }
                    }
                }
            }

            fun setData(pos: Int, b: LanguageBean.DataBean) {
                bean = b
                tv.text = b.name
            }
        }

    }

}
