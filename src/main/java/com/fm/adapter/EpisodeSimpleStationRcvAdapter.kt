/*
 * Fills a RecyclerView with podcast episode rows and puts an ad row at every eighth position.
 * Assigning stationList refreshes the whole list. getItemCount and getItemViewType work out the
 * mixed layout from the list size, and onBindViewHolder maps each row position back to a list
 * index or an ad index. Station rows keep their list index in view tags, which onClick reads
 * either to start playback and notify listeners or to pass on a tap on the more button. Ads show
 * only after the load check started in init sets canLoadGG, and only when ggId is positive.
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
import com.fm.bean.StationBean
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.db.ObjectBoxManager
import com.fm.ad.RecycleAdManager
import com.fm.manager.ShoutcastDBUpgrade
import com.fm.player.PlayerManager
import com.fm.player.PlaySource
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger
import java.util.Date

/**
 * T fixes the bean type held in stationList and in dbUpgrader; ggId picks the ad manager and is
 * recorded each time an ad row binds, and the name of source goes to the player.
 */
class EpisodeSimpleStationRcvAdapter<T : BasePodcastEpisodeBean>(private val ctx: Context, val ggId: Int, private val source: PlaySource) :
    RecyclerView.Adapter<EpisodeSimpleStationRcvAdapter.BaseVH>(),
    View.OnClickListener {

    companion object {
        private const val TG = "vz-SimpleStationRcvAdapter"

        // every GAP_STATION_HAS_GG-th item is an ad slot
        private const val GAP_STATION_HAS_GG = 8

        private const val TYPE_STATION = 0x1
        private const val TYPE_GG = 0x2
    }

    /**
     * Starts false and turns true only in the success callback of the check in init; ad rows bound
     * before that record a view but show nothing.
     */
    var canLoadGG = false

    var onItemListener: OnItemClickListener? = null

    var onMoreListener: OnMoreClickListener? = null

    val dbUpgrader: ShoutcastDBUpgrade<T> = ShoutcastDBUpgrade()
    private var recycleGGManager: RecycleAdManager? = null

    var stationList: List<T> = ArrayList()
        set(value) {
            // Every assignment, even of the same list, triggers a full notifyDataSetChanged;
            // changes made inside the list without reassigning it are not reported.
            field = value
            notifyDataSetChanged()
        }

    /**
     * One ad after every seven stations that more stations follow: 15 and 16 stations give 2 ads
     * and 17 and 18 rows, while 7 stations give no ads.
     */
    private val ggCount
        get() = (stationList.size - 1) / (GAP_STATION_HAS_GG - 1)

    init {
        // The callback does not rebind anything, so ad rows already on screen when canLoadGG turns
        // true stay empty until they are bound again.
        bbase.hades().checkCanLoad(object : HadesManager.OnCheckCanLoadCallBack {
            override fun OnSuccess() {
                canLoadGG = true
            }

            override fun OnError() {

            }

            override fun OnTokenFail() {

            }
        })
        // When ggId is zero or negative, ad rows still take their places in the layout, but showAd
        // has no manager to call.
        if (ggId > 0) {
            recycleGGManager = RecycleAdManager(ggId)
        }
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        // ggCount counts the ad rows at or before this position, so ad rows get ad index
        // ggCount - 1 and station rows drop ggCount slots to reach their list index. Position 7 is
        // ad 0; position 9 gives ggCount = 1 and station index 8.
        val ggCount = (position + 1) / GAP_STATION_HAS_GG
        if (holder.itemViewType != TYPE_STATION) {
            holder.setByIndex(ggCount - 1)
        } else {
            holder.setByIndex(position - ggCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH = if (viewType != TYPE_STATION) {
        val view = LayoutInflater.from(ctx).inflate(R.layout.layout_normal_gg, parent, false) as FrameLayout
        GGVH(view)
    } else {
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_simple_station, parent, false)
        // Only station rows get the adapter as click listener, so taps on ad rows never reach
        // onClick.
        view.setOnClickListener(this)
        StationVH(view)
    }

    override fun onViewAttachedToWindow(holder: BaseVH) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseVH) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 7, 15, 23 and so on are ads, which matches the division in onBindViewHolder
        // and the count in ggCount.
        val type = if ((position + 1) % GAP_STATION_HAS_GG == 0) TYPE_GG else TYPE_STATION
        Logger.debug(TG, "getItemViewType $position $type")
        return type
    }

    /**
     * For example, 15 stations plus 2 ad rows give 17 rows.
     */
    override fun getItemCount() = (stationList.size + ggCount).also {
        Logger.debug(TG, "getItemCount ${stationList.size} , $ggCount")
    }

    override fun onClick(v: View) {
        // The tag holds the stationList index set in setByIndex, not the adapter position, so it
        // can index the list directly without subtracting ad rows.
        val pos = v.tag as Int
        when (v.id) {
            R.id.iv_more_vert -> {
                onMoreListener?.onMoreVertClick(v, pos)
            }
            else -> {
                playStation(stationList[pos], pos)
                Logger.debug(TG, "onClick episode")
            }
        }
    }

    fun onDestroy() {
        dbUpgrader.onDestory()
        recycleGGManager?.release()
    }

    private fun playStation(bean: BasePodcastEpisodeBean, pos: Int) {
        // Playback starts first, then the episode is saved as a recent play stamped with the
        // current time, and only then is the listener given the list index.
        PlayerManager.play(bean, source.name)
        Logger.debug(TG, "source ---> ${source.name}")
        ObjectBoxManager.putRecentPlayEpisodeStation(StationBean.toRecentPlayEpisodeEntity(bean, Date()))
        Logger.info("dbg", TG + "station bean =" + bean)
        onItemListener?.onItemClick(pos)
    }


    abstract class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun setByIndex(index: Int)
    }

    inner class GGVH internal constructor(val rootView: FrameLayout) : BaseVH(rootView) {

        val container: ViewGroup = rootView.findViewById(R.id.ad_view_container)

        override fun setByIndex(index: Int) {
            // The index is not used here; every bind counts a view for ggId, and the one manager
            // fills whichever container is being bound.
            bbase.usage().recordADFeaturePv(ggId)
            if (canLoadGG) {
                recycleGGManager?.showAd(container)
            }
        }
    }

    inner class StationVH internal constructor(itemView: View) : BaseVH(itemView) {

        private val ivLogo: ImageView = itemView.findViewById(R.id.logo_simple_station)
        private val tvName: TextView = itemView.findViewById(R.id.tv_name_simple_station)
        private val tvGenre: TextView = itemView.findViewById(R.id.tv_genre_simple_station)
        private val ivMoreVert: ImageView = itemView.findViewById(R.id.iv_more_vert)

        var stationBean: T? = null

        override fun setByIndex(index: Int) {
            // Both the row and its more button carry the same index, so onClick can serve either
            // tap.
            this.itemView.tag = index
            ivMoreVert.tag = index
            stationBean = stationList[index]
            stationBean?.let {
                Glide.with(ctx).load(it.logo)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivLogo)
                tvName.text = it.episode_name
                tvGenre.text = it.getDisplayOfUpdateDateAndDuration()
                Logger.info("dbg", "$TG" + "BasePodcastEpisodeBean =" + stationBean)
            }
            // The more button is hooked up again on each bind; onClick tells it apart from a row
            // tap by its view id.
            ivMoreVert.setOnClickListener(this@EpisodeSimpleStationRcvAdapter)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int)
    }

    interface OnMoreClickListener {
        fun onMoreVertClick(view: View, pos: Int)
    }

    private fun genreList2text(list: List<String>?): String {
        // Each item is followed by a space, so ["a", "b"] gives "a b " with a trailing space.
        return if (list == null) "" else {
            var text = ""
            for (item in list) {
                text = "$text$item "
            }
            text
        }
    }
}
