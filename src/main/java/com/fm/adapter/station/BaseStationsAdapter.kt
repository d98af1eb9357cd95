/*
 * Base RecyclerView adapter for station lists. It inflates one row layout per item, binds station
 * beans through inner holders, highlights the station marked as playing, and turns taps into
 * playback or a feedback popup. The list is replaced or changed through setList, addAll, clearData
 * and showPlayingStation, and each of them redraws the whole list. Each row view carries view tags
 * that link the callbacks: its holder, used by onClick to find the bean; a show-start time,
 * written on attach; and a HAS_COUNT flag. Attach, detach and bindToData read and write that flag
 * so one exposure event is sent for each station a view shows.
 */
package com.fm.adapter.station

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.daltedex.business.base.BBaseFragment
import com.daltedex.business.bbase
import com.fm.config.AppConfig
import com.fm.act.SupportFragmentActivity
import com.fm.bean.StationBean
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.intent.IntentHelper
import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.fm.util.SettingPre
import com.fm.util.reportNotWork
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import java.util.Date
import java.util.HashMap

/**
 * Subclasses supply the holder through newStationHolder and implement destroy; source names where
 * plays and exposures come from.
 */
abstract class BaseStationsAdapter<T : StationBean>(
    protected val inflater: LayoutInflater,
    val fragment: BBaseFragment,
    @LayoutRes private val layoutId: Int,
    private val source: PlaySource
) : RecyclerView.Adapter<BaseStationsAdapter.BaseHolder>(), View.OnClickListener {
    companion object {
        const val TG = "vz-StationsAdapter"
        /**
         * NOT_COUNT and HAS_COUNT are the values stored under the R.id.HAS_COUNT view tag.
         */
        const val NOT_COUNT = 0
        const val HAS_COUNT = 1
    }

    private var onItemClick: OnItemClick? = null

    fun setOnItemClick(l: OnItemClick?) {
        onItemClick = l
    }

    /**
     * After setList(null) this is null, so getItemCount returns 0 and addAll and clearData do
     * nothing.
     */
    var list: MutableList<T>? = mutableListOf()
        private set

    fun setList(data: List<T>?) {
        // toMutableList makes a new list, so addAll and clearData never change the caller's list.
        list = data?.toMutableList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        val itemView = inflater.inflate(layoutId, parent, false)
        itemView.setOnClickListener(this)
        val feedbackView = itemView.findViewById<FrameLayout>(R.id.tv_feedback)
        feedbackView?.setOnClickListener(this)
        val holder = newStationHolder(itemView)
        // The holder is stored on both the row and its feedback view, so onClick can read v.tag
        // whichever one was tapped.
        itemView.tag = holder
        feedbackView?.tag = holder
        return holder
    }

    abstract fun newStationHolder(itemView: View): BaseStationHolder

    override fun getItemCount(): Int = list?.size ?: 0

    abstract class BaseHolder(item: View) : RecyclerView.ViewHolder(item) {
        abstract fun bindToData(index: Int)
    }

    open inner class BaseStationHolder(item: View) : BaseHolder(item) {
        protected val ivLogo: ImageView = item.findViewById(R.id.iv_item_station)
        protected val tvName: TextView = item.findViewById(R.id.tv_item_name)
        protected val tvPlayingImg: ImageView? = item.findViewById(R.id.tv_playing_img)
        open var stationBean: T? = null

        override fun bindToData(index: Int) {
            // A view bound to another station counts that station anew.
            if (stationBean != list?.get(index)) itemView.setTag(R.id.HAS_COUNT, NOT_COUNT)
            stationBean = list?.get(index)
            // isPlaying is set by showPlayingStation, which redraws every row so this branch runs
            // again.
            if (stationBean?.isPlaying == true) {
                tvName.setTextColor(fragment.resources.getColor(R.color.is_playing_color))
                tvPlayingImg?.apply {
                    visibility = View.VISIBLE
                    Glide.with(fragment).load(R.mipmap.ic_isplaying).into(this)
                }
            } else {
                tvName.setTextColor(fragment.resources.getColor(R.color.station_title_color))
                tvPlayingImg?.visibility = View.GONE
            }
        }
    }

    /** The row every subclass shows: logo, name and the station's genres as its tag. */
    open inner class StationHolder(item: View) : BaseStationHolder(item) {
        private val tvTag: TextView? = item.findViewById(R.id.tv_item_tag)

        override fun bindToData(index: Int) {
            super.bindToData(index)
            val station = stationBean ?: return
            tvName.text = station.name
            // Glide requests are tied to the fragment, and the default logo shows until the remote
            // logo loads.
            Glide.with(fragment).load(station.urlLogo).placeholder(R.mipmap.logo_default_fm).into(ivLogo)
            // For example, genres ["Jazz", "Blues"] become "Jazz, Blues"; an empty genre list
            // gives an empty string, which hides the tag.
            tvTag?.let { setTag(station.genreList.joinToString(", "), it) }
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        holder.bindToData(position)
    }

    override fun onViewAttachedToWindow(holder: BaseHolder) {
        // The flag is initialised only when absent, so re-attaching the same view never resets an
        // exposure that was already counted; binding it to another station does.
        val hasTag = holder?.itemView?.getTag(R.id.HAS_COUNT)
        if (hasTag == null) {
            holder?.itemView?.setTag(R.id.HAS_COUNT, NOT_COUNT)
        }
        // The start time is overwritten on every attach, so each visit to the screen is timed on
        // its own.
        holder?.itemView?.setTag(R.id.START_SHOW_TIME, System.currentTimeMillis())
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseHolder) {
        // This cast works because onViewAttachedToWindow always sets START_SHOW_TIME before the
        // detach.
        val time = System.currentTimeMillis() - holder?.itemView?.getTag(R.id.START_SHOW_TIME) as Long
        Logger.log(TG, "停留屏幕时长：$time")
        // 有效曝光 -》 时长大于是1秒，并且是个新的数据
        if (time > 1000 && holder?.itemView?.getTag(R.id.HAS_COUNT) == NOT_COUNT) {
            // If a row stays 1500 ms, it is recorded and flagged. If the same view later stays
            // 3000 ms with the same station, nothing is sent, because the flag stays set until a
            // different station is bound.
            holder?.itemView?.setTag(R.id.HAS_COUNT, HAS_COUNT)
            // The event is sent only when the row layout has a tv_item_name view.
            holder?.itemView?.findViewById<TextView>(R.id.tv_item_name)?.let {
                Logger.log(TG, "埋点统计:${(holder as BaseStationsAdapter<*>.BaseStationHolder).stationBean?.name}")

                val map = HashMap<String, String>()
                map["SOURCE"] = source.name
                // If the bean is null, toString gives the text "null" as the ID.
                map["ID"] = holder.stationBean?.idRadio.toString()
                UsageRecorder.recordEvent("/APP/STATION_SHOW", map)
            }
        }
        super.onViewDetachedFromWindow(holder)
    }

    override fun onClick(v: View) {
        val vh = v.tag as BaseStationsAdapter<*>.BaseStationHolder
        val item = vh.stationBean
        if (v.id == R.id.tv_feedback) {
            val popupWindow = initFeebBackPopup(item?.idRadio!!, item.name)
            // The popup is only built here and is never shown; the listener gets it with the
            // anchor view and the row position, and decides where to display it.
            onItemClick?.onFeedBackClick(v, popupWindow, vh.adapterPosition)
        } else {
            item?.let {
                // When the flag allows it, the player screen opens before playback starts.
                if (AppConfig.FeatureFlags.shouldOpenPlayer()) {
                    (fragment.activity as SupportFragmentActivity).showFMPlayFragment()
                }
                PlayerManager.play(it, source.name)
                Logger.log(TG, "source ---> ${source.name}")
                // The recent-play entry is stamped with the current time, and the global play
                // counter goes up by one.
                ObjectBoxManager.putRecentPlayStation(StationBean.toRecentPlayEntity(it, Date()))
                SettingPre.setStationPlayCnt(SettingPre.getStationPlayCnt() + 1)
            }
            // The listener is called even when no station is bound, and then it gets null.
            onItemClick?.onClick(item)
        }

    }

    /**
     * Both menu rows tell the listener which action was chosen, through isShare, and then close
     * the popup.
     */
    private fun initFeebBackPopup(id: Long, name: String): PopupWindow {
        val popupView = inflater.inflate(R.layout.popup_feedback, null)
        // 创建PopupWindow实例,宽高自适应
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        //点击非popup界面消失
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        //背景必须设置一下,否则无法点击消失
        popupWindow.setBackgroundDrawable(ColorDrawable(0x66000000))
        // View elevation is only available from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.elevation = 30f
        }

        popupView.findViewById<LinearLayout>(R.id.ll_report).setOnClickListener {
            reportNotWork(id)
            onItemClick?.onShareOrReportClick(id, false)
            popupWindow.dismiss()
        }
        popupView.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            // The share sheet is started from the application context, not the fragment.
            IntentHelper.startStationShareSheet(bbase.app(), name, id)
            onItemClick?.onShareOrReportClick(id, true)
            popupWindow.dismiss()
        }
        return popupWindow
    }

    fun clearData() {
        list?.clear()
        notifyDataSetChanged()
    }

    fun addAll(datas: List<T>) {
        list?.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Only the entry whose idRadio matches is set to ifshow, and every other entry is cleared.
     * With ids [5, 7, 9], station 7 and ifshow true, only index 1 is playing. ifshow false clears
     * all of them.
     */
    fun showPlayingStation(station: BaseStation?, ifshow: Boolean) {
        if (list == null || station == null) return
        for (index in 0 until list!!.size) {
            if (station.idRadio == list!![index].idRadio) {
                list!![index].isPlaying = ifshow
            } else {
                list!![index].isPlaying = false
            }
        }
        notifyDataSetChanged()
    }

    abstract fun destroy()

    /**
     * An empty text hides the tag view, so a row never keeps the text from a station it showed
     * before.
     */
    protected fun setTag(txt: String, tvTag: TextView) {
        if (TextUtils.isEmpty(txt)) {
            tvTag.visibility = View.GONE
        } else {
            tvTag.text = txt
            tvTag.visibility = View.VISIBLE
        }
    }


    /**
     * Callbacks for the host: share or report, a feedback tap with its built popup, and a plain
     * row tap.
     */
    interface OnItemClick {
        fun onShareOrReportClick(radioId: Long, isShare: Boolean)

        fun onFeedBackClick(anchor: View, window: PopupWindow, pos: Int)

        fun onClick(bean: BaseStation?)
    }
}
