/*
 * Shows a list of radio stations in a RecyclerView with an ad row after every seven stations, and
 * plays a station when its row is tapped. Each station row carries its station index as the view
 * tag, and onClick reads it back to find the station or to pass it to the more-button listener.
 * Stations that need an upgrade go through the ShoutcastDBUpgrade helper first, and a successful
 * upgrade replaces the list entry. Attach and detach callbacks time how long each station row
 * stays on screen and record one show event per station once it has been visible for more than a
 * second. The owner calls onDestroy to stop the upgrader and release the ad manager.
 */
package com.fm.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.daltedex.business.bbase
import com.daltedex.business.func.hades.HadesManager
import com.fm.act.SupportFragmentActivity
import com.fm.config.AppConfig
import com.fm.bean.StationBean
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.ad.RecycleAdManager
import com.fm.manager.RecycleItemStatistics
import com.fm.manager.ShoutcastDBUpgrade
import com.fm.manager.billing.BillingHelper
import com.fm.player.PlayerManager
import com.fm.player.PlaySource
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import java.util.Date
import java.util.HashMap

/**
 * A ggId above zero creates the ad manager, and the name of source is sent with every play and
 * show event.
 */
class SimpleStationRcvAdapter<T : BaseStation>(
        private val ctx: Context,
        val ggId: Int,
        private val source: PlaySource) : RecyclerView.Adapter<SimpleStationRcvAdapter.BaseVH>(), View.OnClickListener {

    var onItemListener: OnItemClickListener? = null
    var onMoreListener: OnMoreClickListener? = null
    /**
     * Set only by the load check in init: true on success, false on error or token failure. Until
     * the callback runs, ad rows show no ad.
     */
    var canLoadGG = false

    /**
     * Assigning a new list redraws every row. Changes made to entries in place need their own
     * notify call, as replaceStation and showPlayingStation make.
     */
    var stationList = mutableListOf<T>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Null when ggId is zero or negative. Ad rows are still laid out then, but they never load an
     * ad.
     */
    private var recycleGGManager: RecycleAdManager? = null
    val dbUpgrader = ShoutcastDBUpgrade<T>()

    init {
        bbase.hades().checkCanLoad(object : HadesManager.OnCheckCanLoadCallBack {
            override fun OnSuccess() {
                canLoadGG = true
            }

            override fun OnError() {
                canLoadGG = false
            }

            override fun OnTokenFail() {
                canLoadGG = false
            }

        })
        if (ggId > 0) {
            recycleGGManager = RecycleAdManager(ggId)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 7, 15, 23 and so on are ad rows, because (position + 1) is a multiple of 8
        // there.
        val type = if ((position + 1) % GAP_STATION_HAS_GG == 0) TYPE_GG else TYPE_STATION
        Logger.d(TG, "getItemViewType $position $type")
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
        return when (viewType) {
            TYPE_STATION -> {
                val v = LayoutInflater.from(ctx).inflate(R.layout.item_simple_station, parent, false)
                v.setOnClickListener(this)
                StationVH(v)
            }
            else -> {
                val v = LayoutInflater.from(ctx).inflate(R.layout.layout_normal_gg, parent, false) as FrameLayout
                GGVH(v)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        // every GAP_STATION_HAS_GG-th row is an ad row, so shift station indexes by the ads before them
        val ggCount = (position + 1) / GAP_STATION_HAS_GG
        // For example, position 9 gives ggCount 1 and station index 8, while position 7 is the
        // first ad row and gets index 0, which GGVH ignores.
        if (holder.itemViewType != TYPE_STATION) {
            holder.setByIndex(ggCount - 1)
        } else {
            holder.setByIndex(position - ggCount)
        }
    }

    override fun getItemCount(): Int {
        Logger.d(TG, "getItemCount ${stationList.size} , ${getGGCount()}")
        // One ad after every 7 stations that more stations follow. 15 and 16 stations give 2 ads
        // and 17 and 18 rows, with ads at 7 and 15. 7 stations give no ad.
        return stationList.size + getGGCount()
    }

    override fun onViewAttachedToWindow(holder: BaseVH) {
        // HAS_COUNT is set to NOT_COUNT the first time and when the view is bound to another
        // station, so the show event below fires at most once per station a view shows.
        var hasCount = holder?.itemView?.getTag(R.id.HAS_COUNT)
        if (hasCount == null) {
            holder?.itemView?.setTag(R.id.HAS_COUNT, RecycleItemStatistics.NOT_COUNT)
        }
        // The start time is stored on the view so that detach can work out how long the row was
        // visible.
        val startTime = System.currentTimeMillis()
        holder?.itemView?.setTag(R.id.START_SHOW_TIME, startTime)
        super.onViewAttachedToWindow(holder)
        return
    }

    override fun onViewDetachedFromWindow(holder: BaseVH) {
        val endTime = System.currentTimeMillis()
        // This cast relies on onViewAttachedToWindow having stored a start time before the detach.
        val startTime = holder?.itemView?.getTag(R.id.START_SHOW_TIME) as Long
        val showTime = endTime - startTime
        Logger.d(TG, "停留屏幕时长：$showTime")
        // Only rows visible for more than 1000 ms and not yet counted fire the event. HAS_COUNT is
        // set first, so a later detach of the same binding does not count again.
        if (showTime > 1000 && holder?.itemView?.getTag(R.id.HAS_COUNT) == RecycleItemStatistics.NOT_COUNT) {
            holder.itemView?.setTag(R.id.HAS_COUNT, RecycleItemStatistics.HAS_COUNT)
            // The station name view is found only in station rows, which separates them from ad
            // rows before the cast to StationVH.
            if (holder.itemView?.findViewById<TextView>(R.id.tv_name_simple_station) != null) {
                Logger.d(TG, "埋点统计:" + (holder as SimpleStationRcvAdapter<*>.StationVH).stationBean?.name)
                val map = HashMap<String, String>()
                map["SOURCE"] = source.name
                map["ID"] = holder.stationBean?.idRadio.toString()
                UsageRecorder.recordEvent("/APP/STATION_SHOW", map)
            }

        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Positions outside the list are ignored, but the list is logged either way.
     */
    private fun replaceStation(pos: Int, station: T) {
        if (pos in 0 until stationList.size) {
            stationList[pos] = station
            notifyDataSetChanged()
        }
        Logger.d(TG, "replaceStation ${stationList.size} , $stationList")
    }

    /**
     * Integer division, so no ad row ends the list.
     */
    private fun getGGCount() = (stationList.size - 1) / (GAP_STATION_HAS_GG - 1)

    override fun onClick(v: View) {
        // The tag is the station index that setByIndex put on both the row and its more button,
        // not the adapter position, so it indexes stationList directly.
        val pos = v.tag as Int
        if (v.id != R.id.iv_more_vert) {
            val station = stationList[pos]
            if (!station.needUpgrade()) {
                playStation(station, pos)
                Logger.v(TG, "onClick")
            } else {
                // On success the upgraded bean is played and written back at the same index. On
                // error the bean passed to onError is played and the list is left unchanged.
                dbUpgrader.upgrade(station, onSuccessful = { _: T, newBean: T ->
                    playStation(newBean, pos)
                    replaceStation(pos, newBean)
                }, onError = fun(newBean: T) {
                    playStation(newBean, pos)
                })
            }
        } else {
            onMoreListener?.onMoreVertClick(v, pos)
        }
    }

    /**
     * Stops the upgrader and releases the ad manager if one was created.
     */
    fun onDestroy() {
        dbUpgrader.onDestory()
        recycleGGManager?.release()
    }

    /**
     * A null station changes nothing. Otherwise entries with the same idRadio get ifshow, every
     * other entry is set to not playing, and all rows are redrawn.
     */
    fun showPlayingStation(station: BaseStation?, ifshow: Boolean) {
        if (station != null) {
            for (i in 0 until stationList.size)
                if (station.idRadio == stationList[i].idRadio) {
                    stationList[i].isPlaying = ifshow
                } else {//如果都全部重置false
                    stationList[i].isPlaying = false
                }
            notifyDataSetChanged()
        }
    }

    private fun playStation(station: BaseStation, pos: Int) {
        // When FM play is enabled, the context must be a SupportFragmentActivity, because it is
        // cast to one.
        if (AppConfig.isFmPlayEnabled()) {
            (ctx as SupportFragmentActivity).showFMPlayFragment()
        }
        // The player starts first, then a recent-play record is stored with the current time, and
        // last the item listener gets the station index.
        PlayerManager.play(station, source.name)
        Logger.d(TG, "source ---> ${source.name}")
        ObjectBoxManager.putRecentPlayStation(StationBean.toRecentPlayEntity(station, Date()))
        Logger.i("dev", "vz-SimpleStationRcvAdapterstation bean =$station")
        onItemListener?.onItemClick(pos)
    }


    /**
     * Appends a space after each genre, so ["Jazz", "Pop"] gives "Jazz Pop ", and a null or empty
     * list gives an empty string.
     */
    private fun genreList2text(list: List<String>?): String {
        var ret = ""
        list?.forEach {
            ret += "$it "
        }
        return ret
    }

    /**
     * setByIndex gets a stationList index for station rows and, for ad rows, the number of ad rows
     * before this one.
     */
    abstract class BaseVH(convertView: View) : RecyclerView.ViewHolder(convertView) {
        abstract fun setByIndex(index: Int)
    }

    inner class StationVH(convertView: View) : BaseVH(convertView) {
        /**
         * Holds the station last bound to this view, so rebinding the same station keeps its show
         * count.
         */
        var stationBean: T? = null
        private val ivLogo = convertView.findViewById<ImageView>(R.id.logo_simple_station)!!
        private val tvName = convertView.findViewById<TextView>(R.id.tv_name_simple_station)!!
        private val tvGenre = convertView.findViewById<TextView>(R.id.tv_genre_simple_station)!!
        private val ivMoreVert = convertView.findViewById<ImageView>(R.id.iv_more_vert)!!
        /**
         * A nullable lookup, so the playing indicator is skipped in any layout that lacks it.
         */
        protected val tvPlayingImg = convertView.findViewById<ImageView?>(R.id.tv_playing_img)

        override fun setByIndex(index: Int) {
            itemView.tag = index
            ivMoreVert.tag = index
            // A view bound to another station counts that station anew.
            if (stationBean != stationList[index]) itemView.setTag(R.id.HAS_COUNT, RecycleItemStatistics.NOT_COUNT)
            stationBean = stationList[index]
            stationBean?.let {
                Glide.with(ctx).load(it.urlLogo).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivLogo)
                tvName.text = it.name
                // Playing rows get the highlight color and the animated indicator. Other rows get
                // the normal title color and the indicator hidden, which reused views need.
                if (stationBean?.isPlaying == true) {
                    tvName.setTextColor(ctx.resources.getColor(R.color.is_playing_color))
                    if (tvPlayingImg != null) {
                        tvPlayingImg.visibility = View.VISIBLE
                        Glide.with(ctx).load(R.mipmap.ic_isplaying).into(tvPlayingImg)
                    }
                } else {
                    tvName.setTextColor(ctx.resources.getColor(R.color.station_title_color))
                    if (tvPlayingImg != null) {
                        tvPlayingImg.visibility = View.GONE
                    }
                }
                tvGenre.text = genreList2text(it.genreList)
            }
            // The more button shares the adapter's click handler, and onClick tells it apart from
            // a row click by its view id.
            ivMoreVert.setOnClickListener(this@SimpleStationRcvAdapter)

        }
    }

    inner class GGVH(val rootView: FrameLayout) : BaseVH(rootView) {

        val container = rootView.findViewById<ViewGroup>(R.id.ad_view_container)

        /**
         * The index is not used. Each bind records an ad page view, even when no ad is loaded.
         */
        override fun setByIndex(index: Int) {
            bbase.usage().recordADFeaturePv(ggId)
            if (canLoadGG) {
                recycleGGManager?.showAd(container)
            }
            // Billing can turn ads off, and then the ad container is hidden.
            if (!BillingHelper.isAdEnabled()) {
                container.visibility = View.GONE
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int)
    }

    interface OnMoreClickListener {
        fun onMoreVertClick(view: View, pos: Int)
    }

    companion object {
        private const val TG = "vz-SimpleStationRcvAdapter"

        private const val TYPE_STATION = 1
        private const val TYPE_GG = 2

        /**
         * Sets the length of the row pattern: seven station rows followed by one ad row.
         */
        private const val GAP_STATION_HAS_GG = 8
    }
}
