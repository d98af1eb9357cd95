/*
 * Shows a scrollable country list with a letter index bar and reports the country the user taps.
 * Creation arguments set the starting country id, a source tag, lazy setup and title bar
 * visibility. View and data setup runs in onCreateView, or in onFirstShowToUser when lazy mode is
 * on. The list comes from the server for the change-country source and from the bundled
 * country.json asset otherwise. A tap either opens the station list for that country or posts an
 * AddressEvent and leaves the page.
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
import com.fm.bean.CountryBean
import com.fm.event.AddressEvent
import com.fm.intent.IntentHelper
import com.fm.net.HttpUtil
import com.fm.net.NetConstant
import com.fm.tips.TitleBarBuilder
import com.fm.util.GsonUtil
import com.fm.util.adjustViewPadding
import com.fm.util.getLanguageCode
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.AssetReader
import com.evrelia.common.utils.Logger
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

class AddressPickFg : BaseSupportPageFragment() {
    private var rootView: View? = null
    private var rvCountry: IndexFastScrollRecyclerView? = null
    /**
     * Marks the initial selection in setData until a tap or findSelectedBean sets selectedBean;
     * falls back to 34 when the argument is absent.
     */
    private var defaultCountryId = 0
    private var disposable: Disposable? = null
    /**
     * Shared by the fragment and every view holder; list items are matched against it with ==, so
     * DataBean equality decides which row counts as selected.
     */
    private var selectedBean: CountryBean.DataBean? = null

    private val adapter: CountryAdapter = CountryAdapter()
    /**
     * Empty when no source was passed; SOURCE_CHANGE_COUNTRY turns on server loading, the enter
     * animation and station-list navigation.
     */
    private var source = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fg_country_pick, container, false)
        // Read before initViewAndData so that both the eager and the lazy path see the same
        // argument values.
        defaultCountryId = getDefaultId()
        source = getSource()
        // In lazy mode, view and data setup waits for onFirstShowToUser; otherwise it runs
        // here.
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
        // rootView is cleared in onDestroyView, so a late onFirstShowToUser with no view does no
        // setup.
        rootView?.run {
            initView(this)
            initData()
        }
    }

    private fun initView(root: View) {
        TitleBarBuilder(root, this)
                .showTitleBar(R.id.root_tittle_page, isShowTitle())
                .setTitle(R.string.country)
                .withBack()
                .build()

        rvCountry = root.findViewById(R.id.rv_country)
        adjustViewPadding(rvCountry)
        // The ARGB string has zero alpha, so only the letters of the index bar stay visible.
        rvCountry!!.setIndexBarColor("#00000000")
        rvCountry!!.setIndexBarTransparentValue(0f)
        rvCountry!!.setIndexBarTextColor("#b2becf")
    }

    private fun initData() {
        // Only the change-country source loads over the network; other sources read the asset
        // synchronously on the calling thread.
        if (source == SOURCE_CHANGE_COUNTRY) {
            loadCountryList()
        } else {
            var countryString = AssetReader.readAsset(context, "country.json")
            var countryBean = GsonUtil.fromJsonOrNull<CountryBean>(countryString, CountryBean::class.java)
            Logger.log(TAG, "json:" + countryString)
            // A failed parse yields a null list, which the adapter treats as zero items.
            adapter.list = countryBean?.data
        }
        rvCountry!!.adapter = adapter
        rvCountry!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The return value is ignored; this only fills selectedBean. On the network path the list
        // is usually still null here, so nothing is found and rows fall back to defaultCountryId.
        findSelectedBean()
    }

    private fun getDefaultId(): Int {
        // arguments!! throws if the fragment was built without arguments; newInstance always
        // supplies them.
        return arguments!!.getInt(KEY_DEFAULT_ID_COUNTRY, 34)
    }

    private fun getSource(): String {
        return arguments?.getString(KEY_SOURCE, "") ?: ""
    }

    private fun isLazyLoad(): Boolean {
        return arguments?.getBoolean(KEY_LAZY_LOAD, false) ?: false
    }

    private fun isShowTitle(): Boolean {
        return arguments?.getBoolean(KEY_SHOW_TITLE, true) ?: true
    }

    /**
     * Returns the cached selection first, otherwise the first list item whose id equals the
     * default id. Example: default 34 with id 34 at index 5 caches that item.
     */
    private fun findSelectedBean(): CountryBean.DataBean? {
        if (selectedBean != null) {
            return selectedBean
        }

        adapter.list?.run {
            for (bean in this) {
                if (bean.id == getDefaultId()) {
                    selectedBean = bean
                    return bean
                }
            }
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rvCountry = null
        // Disposing keeps a pending network result from reaching the subscriber after the view is
        // gone.
        disposable?.dispose()
        disposable = null
        rootView = null
    }

    // Loads the country list from the server; an empty bean on failure
    private object CountryFetcher : Function<String, CountryBean> {
        /**
         * The input string is ignored; it only carries the single emission that triggers the
         * request on the io thread.
         */
        override fun apply(t: String): CountryBean {
            try {
                var response = HttpUtil.get(NetConstant.domain + "fm/country")
                return GsonUtil.fromJson(response.body()?.string(), CountryBean::class.java) ?: CountryBean()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return CountryBean()
        }
    }

    fun loadCountryList() {
        // The fetch runs on the io scheduler and the result is handled on the main thread, where
        // the adapter can be updated.
        disposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(CountryFetcher)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only a null data field switches to the asset; an empty server list is kept
                    // as is.
                    it.data?.run {
                        adapter.list = this
                    } ?: let {
                        // no data from the server, use the bundled list
                        var countryString = AssetReader.readAsset(context, "country.json")
                        var countryBean = GsonUtil.fromJsonOrNull<CountryBean>(countryString, CountryBean::class.java)
                        adapter.list = countryBean?.data
                    }
                }
    }

    inner class CountryAdapter : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>(), SectionIndexer {
        private var countries: List<CountryBean.DataBean>? = null
        /**
         * Filled by getSections: entry i holds the adapter position of the first row of section i.
         */
        private val sectionPositions = ArrayList<Int>(26)

        var list: List<CountryBean.DataBean>?
            get() = countries
            set(value) {
                // Lists are compared with equals, so assigning a list with equal contents skips
                // the refresh.
                if (this.countries != value) {
                    countries = value
                    notifyDataSetChanged()
                }
            }

        /**
         * Walks rows in order and keeps the first occurrence of each upper-cased initial, skipping
         * empty names. Example: Albania, Algeria, Brazil gives sections A and B at positions 0 and
         * 2. countries!! is reached only when itemCount is above zero.
         */
        override fun getSections(): Array<String> {
            val mSections = ArrayList<String>()
            sectionPositions.clear()
            val count = itemCount
            for (i in 0 until count) {
                val name = countries!![i].name
                if (!TextUtils.isEmpty(name)) {
                    val section = name!![0].toUpperCase().toString()
                    if (!mSections.contains(section)) {
                        mSections.add(section)
                        sectionPositions.add(i)
                    }
                }
            }

            return mSections.toTypedArray()
        }

        /**
         * Valid only after getSections has run, and only for indexes it produced; any other index
         * throws.
         */
        override fun getPositionForSection(sectionIndex: Int): Int {
            return sectionPositions[sectionIndex]
        }

        /**
         * Every position maps to section 0 whatever its letter.
         */
        override fun getSectionForPosition(position: Int): Int {
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
            val itemView = LayoutInflater.from(parent!!.context).inflate(R.layout.item_language, parent, false)
            return CountryViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return if (countries == null) {
                0
            } else {
                countries!!.size
            }
        }

        override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
            holder.setData(position, countries!![position])
        }

        inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tv = itemView.findViewById<TextView>(R.id.tv_language)
            private var bean: CountryBean.DataBean? = null

            init {
                // The listener is installed once per holder and reads bean, which each bind
                // replaces, so it always acts on the row currently shown.
                itemView.setOnClickListener {
                    bean?.run bean@{
                        // Tapping the row that is already selected does nothing.
                        if (selectedBean == this) {
                            return@setOnClickListener
                        }
                        selectedBean = this
                        // The change-country source opens the station list for the chosen country.
                        // Any other source posts the event to EventBus and returns to the page
                        // that opened the picker.
                        AddressEvent(selectedBean!!, source).apply {
                            if (isChangeCountrySource()) {
                                UsageRecorder.recordEventWithValue("/APP/COUNTRY_CHOOSE", selectedBean?.name)
                                // In lazy mode the station list is started from the host activity,
                                // otherwise from this fragment.
                                if (isLazyLoad()) {
                                    IntentHelper.startNavigationStationListFg(mainActivity as SupportFragmentActivity, selectedBean?.id, getLanguageCode(), "Country", selectedBean?.name)
                                } else {
                                    IntentHelper.startNavigationStationListFg(this@AddressPickFg, selectedBean?.id, getLanguageCode(), "Country", selectedBean?.name)
                                }
                                Logger.log(TAG, "country_id:" + selectedBean?.id)
                            } else {
                                // Non-change sources hand the choice back through EventBus and
                                // then close this page.
                                EventBus.getDefault().post(this)
                                pop()
                            }
                        }
                    }
                }
            }

            fun setData(pos: Int, data: CountryBean.DataBean) {
                bean = data
                tv.text = data.name
                // An explicit selection takes priority; before any selection exists, the row whose
                // id matches defaultCountryId counts as selected.
                setSelected(if (selectedBean != null) selectedBean == data else defaultCountryId == data.id)
            }

            // no visual selection state
            private fun setSelected(b: Boolean) {
            }
        }
    }

    /**
     * Only the change-country source plays the enter animation.
     */
    override fun isEnterAnimationEnabled(): Boolean {
        return source == SOURCE_CHANGE_COUNTRY
    }

    override fun getAdditionalPageInfo(): MutableMap<String, Any> {
        // Copies the parent's page info, or an empty map when it is null, then adds the source and
        // the argument country id rather than the current selection.
        val params = HashMap<String, Any>(super.getAdditionalPageInfo() ?: emptyMap())
        params["source"] = source
        params["country_id"] = getDefaultId()
        return params
    }

    companion object {
        private const val TAG = "xx-AddressPickFg"
        private const val KEY_DEFAULT_ID_COUNTRY = "DEFAULT_ID_COUNTRY"
        private const val KEY_SOURCE = "SOURCE"
        private const val KEY_LAZY_LOAD = "LAZY_LOAD"
        private const val KEY_SHOW_TITLE = "SHOW_TITLE"
        const val SOURCE_SUGGEST_STATION = "SUGGEST_STATION"
        const val SOURCE_CHANGE_COUNTRY = "CHANGE_COUNTRY"
        const val DEBUG = "DEBUG"

        /**
         * All four keys are always written, so the getters' fallback values apply only to
         * arguments built some other way.
         */
        fun newInstance(id: Int, source: String, isLazyLoad: Boolean = false, showTitle: Boolean = true): AddressPickFg {
            val bundle = Bundle()
            bundle.putInt(KEY_DEFAULT_ID_COUNTRY, id)
            bundle.putString(KEY_SOURCE, source)
            bundle.putBoolean(KEY_LAZY_LOAD, isLazyLoad)
            bundle.putBoolean(KEY_SHOW_TITLE, showTitle)
            val fg = AddressPickFg()
            fg.arguments = bundle
            return fg
        }
    }
}
