/*
 * Shows one podcast channel's details and a pageable episode list, and lets the user re-sort,
 * share, report or open the channel website. onCreateView reads the channel id, binds the views,
 * and starts a first request that fetches the channel detail and then the first episode page. When
 * both parts succeed, the success callback switches loading to a second RequestDelegate, which
 * handles sort changes and next-page loads. Both delegates share the EpisodeListRequester, whose
 * sort direction and page offset decide every episode request. onDestroyView destroys both
 * delegates and drops the view references, so later callbacks reach only null-safe calls.
 */
package com.fm.fragment.podcast

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fm.adapter.listener.UpwardScrollListener
import com.fm.adapter.podcast.NormalEpisodeAdapter
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.bean.podcast.PodcastDetailBean
import com.fm.tips.TitleBarBuilder
import com.fm.fragment.BaseSupportFragment
import com.fm.intent.IntentHelper
import com.fm.manager.HeadRequestListener
import com.fm.manager.MoreRequestListener
import com.fm.manager.RequestDelegate
import com.fm.net.RequestResultBean
import com.fm.net.podcast.EpisodeListRequester
import com.fm.net.podcast.PodcastDetailRequester
import com.fm.player.PlaySource
import com.fm.util.EasyToast
import com.fm.util.MyAssert
import com.fm.widget.CircleLoadingWidget
import com.fm.widget.ListTailWidget
import com.fm.widget.ReloadWidget
import com.fm.widget.ReportDialog
import com.internet.radio.fm.podcast.R
import com.makeramen.roundedimageview.RoundedImageView
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import jp.wasabeef.glide.transformations.BlurTransformation
import java.util.HashMap

class PodcastChannelInfoFragment : BaseSupportFragment(), TitleBarBuilder.OnFeedbackClickListener {
    private var coverImg: RoundedImageView? = null
    private var coverImgBk: ImageView? = null
    private var channelTitle: TextView? = null
    private var channelAuthor: TextView? = null
    private var channelDescriptionDetail: TextView? = null
    private var channelDescriptionLayout: RelativeLayout? = null
    private var imgToWeb: ImageView? = null
    private var changeOrder: ImageView? = null
    private var moreDescription: TextView? = null
    private var bgLayout: FrameLayout? = null
    private var reloadWidget: ReloadWidget? = null
    private var orderLoadingWidget: CircleLoadingWidget? = null
    /**
     * Assigned in initData only when the id is positive; the sort and scroll handlers read it
     * without a check.
     */
    private lateinit var requester: EpisodeListRequester
    private var episodeCount: TextView? = null
    private var scrollL: UpwardScrollListener? = null
    private var rootTitleList: View? = null

    /**
     * Set back to null after the first full success, so the reload button does nothing from then
     * on.
     */
    private var initDataRequestDelegate: RequestDelegate<InitDataRequestResult>? = null
    /**
     * Created only after the first episode page has been shown, so sort clicks before that are
     * undone.
     */
    private var episodeRequestDelegate: RequestDelegate<RequestResultBean<List<BasePodcastEpisodeBean>>>? = null

    // Channel details together with the first page of episodes; either part is null when its request failed.
    class InitDataRequestResult(val podcastDetailBean: PodcastDetailBean?, val listEpisode: List<BasePodcastEpisodeBean>?) {
        private fun hasPodcastDetail() = podcastDetailBean != null
        private fun hasListEpisode() = listEpisode != null

        /**
         * True only when both parts arrived; for example, detail loaded but episodes failed gives
         * (bean, null), which is false.
         */
        fun isAllSuccess() = hasPodcastDetail() && hasListEpisode()
    }

    private var rvEpisode: RecyclerView? = null
    private var episodeAdapter: NormalEpisodeAdapter? = null
    /**
     * Stays null when the arguments carry no positive id; getPodcastId then yields 0.
     */
    private var podcastId: Int? = null
    /**
     * Cached across retries, so a reload after an episode-only failure skips the detail request.
     */
    private var podcastDetailBean: PodcastDetailBean? = null
    private var listTailWidget: ListTailWidget? = null
    /**
     * Analytics tag taken from the arguments; it is empty when absent.
     */
    private var source = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fg_podcast_channel_info, container, false)

        // Order matters: initViews passes podcastId to the feedback listener, initData calls
        // tryHeadRequest on the delegate built by initInitDataRequester, and initAction attaches
        // the adapter created in initData.
        initArg()
        initViews(view)
        initInitDataRequester()
        initData()
        initAction()

        return view
    }

    private fun initArg() {
        // Bundle.getInt returns 0 for a missing key, so this is null only when there is no
        // arguments bundle, and the check below rejects both cases.
        var podcastId = arguments?.getInt(PODCAST_ID)
        source = arguments?.getString(KEY_ARGUMENT_SOURCE, "") ?: ""

        if (podcastId != null && podcastId > 0) {
            this.podcastId = podcastId
        } else {
            MyAssert.fail()
        }
    }

    private fun getPodcastId(): Int {
        // 0 marks an invalid id; initData stops on it.
        return podcastId ?: 0
    }

    private fun initViews(view: View) {
        rootTitleList = view.findViewById(R.id.rl_root_title_episode_list)
        channelTitle = view.findViewById(R.id.channel_title) as TextView
        rvEpisode = view.findViewById(R.id.rv_episode) as RecyclerView
        changeOrder = view.findViewById(R.id.change_order) as ImageView
        episodeCount = view.findViewById(R.id.episode_count) as TextView

        coverImg = view.findViewById(R.id.channel_cover_img) as RoundedImageView
        coverImgBk = view.findViewById(R.id.channel_cover_img_bk) as ImageView
        channelAuthor = view.findViewById(R.id.channel_author) as TextView
        channelDescriptionDetail = view.findViewById(R.id.channel_description_detail) as TextView
        channelDescriptionLayout = view.findViewById(R.id.channel_description_layout) as RelativeLayout
        imgToWeb = view.findViewById(R.id.img_to_web) as ImageView
        moreDescription = view.findViewById(R.id.more_description) as TextView
        bgLayout = view.findViewById(R.id.bg_layout) as FrameLayout

        reloadWidget = ReloadWidget(this, view.findViewById(R.id.root_reload))
        listTailWidget = ListTailWidget(this, view.findViewById(R.id.list_tail))
        orderLoadingWidget = CircleLoadingWidget(view.findViewById(R.id.iv_circle_loading) as ImageView)
        // podcastId is already set by initArg here, or null when it was rejected.
        TitleBarBuilder(view, this)
                .setTitle(R.string.channel_info)
                .showShareButton()
                .setShareClickListener { shareChannelOnclickListener() }
                .setFeedbackListener(view, podcastId, this)
    }

    /**
     * Views and delegates are released, but requester is kept; a recreated view assigns a new one
     * in initData. Clearing podcastDetailBean makes the next view fetch the detail again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        rvEpisode = null
        episodeAdapter = null
        initDataRequestDelegate?.destroy()
        initDataRequestDelegate = null
        episodeRequestDelegate?.destroy()
        episodeRequestDelegate = null

        coverImg = null
        coverImgBk = null
        channelTitle = null
        channelAuthor = null
        channelDescriptionDetail = null
        channelDescriptionLayout = null
        imgToWeb = null
        changeOrder = null
        moreDescription = null
        bgLayout = null
        reloadWidget = null
        scrollL = null
        episodeCount = null

        podcastDetailBean = null
        listTailWidget = null
        rootTitleList = null
        orderLoadingWidget = null
    }

    private fun initInitDataRequester() {
        initDataRequestDelegate = RequestDelegate()
        initDataRequestDelegate?.setHeadRequestListener(object : HeadRequestListener<InitDataRequestResult> {
            override fun onHeadRequestBegin() {
                showLoading()
            }

            // Only a result with both detail and episodes counts as success; partial results go to
            // onHeadRequestFailed.
            override fun onHeadRequestResult(result: InitDataRequestResult): Boolean {
                return result.isAllSuccess()
            }

            override fun onHeadRequestSuccess(result: InitDataRequestResult) {
                if (result.podcastDetailBean != null) {
                    showDescription(result.podcastDetailBean)
                }
                if (result.listEpisode != null) {
                    showEpisodeList(result.listEpisode)
                    // From here on, sorting and paging use episodeRequestDelegate, which is built
                    // next with the same requester.
                    initDataRequestDelegate = null
                    initEpisodeRequester()
                }

                pagePv("SUCCESS")
            }

            // Makes blocking calls in sequence. A detail failure returns (null, null) at once.
            // Otherwise the cached or fresh detail is paired with the first page, or with null if
            // that page failed.
            override fun onDoHeadRequest(): InitDataRequestResult {
                if (podcastDetailBean == null) {
                    val detailRequester = PodcastDetailRequester(getPodcastId())
                    val detailRet = detailRequester.request()
                    if (!detailRet.isSuccessfull()) {
                        return InitDataRequestResult(null, null)
                    }
                    podcastDetailBean = detailRet.data
                }
                val requestRet = requestFirstPageEpisodeList()
                if (requestRet.isSuccessfull()) {
                    return InitDataRequestResult(podcastDetailBean, requestRet.data)
                } else {
                    return InitDataRequestResult(podcastDetailBean, null)
                }
            }

            // A partial result still shows the header; either way the reload widget lets the user
            // retry the whole initial request.
            override fun onHeadRequestFailed(result: InitDataRequestResult) {
                if (result.podcastDetailBean != null) {
                    showDescription(result.podcastDetailBean)
                    pagePv("EPISODES_FAILED")
                } else {
                    pagePv("ALL_FAILED")
                }
                showReload()
            }
        })
    }

    /**
     * Its head request reloads the first page in the direction the sort click has just set. Its
     * more request appends the next page.
     */
    private fun initEpisodeRequester() {
        episodeRequestDelegate = RequestDelegate()
        episodeRequestDelegate?.setHeadRequestListener(object : HeadRequestListener<RequestResultBean<List<BasePodcastEpisodeBean>>> {
            override fun onHeadRequestBegin() {
                showOrderLoading()
            }

            override fun onHeadRequestResult(result: RequestResultBean<List<BasePodcastEpisodeBean>>): Boolean {
                return result.isSuccessfull()
            }

            override fun onHeadRequestSuccess(result: RequestResultBean<List<BasePodcastEpisodeBean>>) {
                showEpisodeList(result.data)
            }

            override fun onDoHeadRequest(): RequestResultBean<List<BasePodcastEpisodeBean>> {
                return requestFirstPageEpisodeList()
            }

            override fun onHeadRequestFailed(result: RequestResultBean<List<BasePodcastEpisodeBean>>) {
                // Reordering failed: restore the previous sort direction.
                requester.ascend = !requester.ascend
                // The icon must follow the restored direction, because the click handler already
                // drew the new one.
                updateOrderIcon()
                hideOrderLoading()
                EasyToast.show(R.string.tips_sort_error)
            }
        })
        // Only successful pages are appended; no failure callback is set for more requests.
        episodeRequestDelegate?.setMoreRequestListener(object : MoreRequestListener<RequestResultBean<List<BasePodcastEpisodeBean>>> {
            override fun onMoreRequestResult(result: RequestResultBean<List<BasePodcastEpisodeBean>>): Boolean {
                return result.isSuccessfull()
            }

            override fun onDoMoreRequest(): RequestResultBean<List<BasePodcastEpisodeBean>> {
                // Continues from the offset that requestFirstPageEpisodeList reset, so paging
                // restarts after each sort change.
                return requester.requestNextPage()
            }

            override fun onMoreRequestSuccess(result: RequestResultBean<List<BasePodcastEpisodeBean>>) {
                episodeAdapter?.addList(result.data)
                listTailWidget?.hide()
            }
        })
    }

    private fun initData() {
        // On an invalid id, the adapter stays null, requester stays unassigned and no request
        // starts.
        if (getPodcastId() <= 0) return

        episodeAdapter = NormalEpisodeAdapter(this, PlaySource.CHANNEL_INFO.name)
        requester = EpisodeListRequester(getPodcastId())
        initDataRequestDelegate?.tryHeadRequest()
    }

    private fun initAction() {
        // Retries the combined request; after the first success the delegate is null and this is a
        // no-op.
        reloadWidget?.setOnReloadListener { initDataRequestDelegate?.tryHeadRequest() }
        // Fires for scrolling towards the end; it loads more only while the requester reports
        // another page.
        scrollL = UpwardScrollListener({
            if (requester.hasMorePage()) {
                tryEpisodeMoreRequest()
            }
        })
        scrollL?.setScrolToBottom { listTailWidget?.hide() }
        // The tail shows a loading state while pages remain and an end marker once none remain.
        scrollL?.setScrolUpListener {
            if (requester.hasMorePage()) {
                listTailWidget?.showLoading()
            } else {
                listTailWidget?.showEnd()
            }
        }
        rvEpisode?.layoutManager = LinearLayoutManager(context)
        rvEpisode?.adapter = episodeAdapter
        scrollL?.let { rvEpisode?.addOnScrollListener(it) }

        changeOrder?.setOnClickListener {
            Logger.log(TAG, "changeOrder.onClick $episodeRequestDelegate")
            // Ignores clicks while a reorder request is still running, so the direction cannot
            // flip twice mid-request.
            if (episodeRequestDelegate?.isHeadRequesting() == true) {
                Logger.log(TAG, "changeOrder.onClick failed 1")
                return@setOnClickListener
            }
            // The direction is flipped before the request so that onDoHeadRequest fetches in the
            // new order. If tryHeadRequest does not return true, including when the delegate is
            // still null, the old value is restored.
            val backup = requester.ascend
            requester.ascend = !backup
            if (episodeRequestDelegate?.tryHeadRequest() == true) {
                val value = HashMap<String, String>()
                value["CHANNEL_ID"] = getPodcastId().toString()
                value["SORT"] = if (requester.ascend) "ASC" else "DESC"
                UsageRecorder.recordEvent("/APP/PODCAST/EPISODE_SORT", value)
            } else {
                requester.ascend = backup
                Logger.log(TAG, "changeOrder.onClick failed 2")
            }
            // Runs in every case, so the icon matches the direction that is actually in effect.
            updateOrderIcon()
        }
    }

    /**
     * Ascending shows the down icon and descending shows the up icon.
     */
    private fun updateOrderIcon() {
        if (requester.ascend) {
            changeOrder?.setImageResource(R.mipmap.change_order_down)
        } else {
            changeOrder?.setImageResource(R.mipmap.change_order_up)
        }
    }

    private fun tryEpisodeMoreRequest() {
        episodeRequestDelegate?.tryMoreRequest()
    }

    /**
     * Rebuilds the title bar with a white title and back icon to sit over the blurred header, then
     * reveals and fills the header views.
     */
    private fun showDescription(data: PodcastDetailBean) {
        // Once the header background is shown, the title is restyled in white.
        TitleBarBuilder(getView(), this)
                .setTitleWithColor(R.string.channel_info, Color.WHITE)
                .setBackIcon(R.mipmap.ic_white_back)
        channelDescriptionLayout?.visibility = View.VISIBLE
        coverImg?.visibility = View.VISIBLE
        channelTitle?.visibility = View.VISIBLE
        channelAuthor?.visibility = View.VISIBLE
        bgLayout?.visibility = View.VISIBLE
        rootTitleList?.visibility = View.VISIBLE
        Logger.log(TAG, "showDescription logo ${data.logo}")
        Glide.with(context).load(data.logo).asBitmap().into(coverImg)
        // The same logo is loaded a second time with a blur of radius 25 to serve as the header
        // background.
        Glide.with(context).load(data.logo).asBitmap().transform(BlurTransformation(context, 25)).into(coverImgBk)
        channelTitle?.text = data.podcast_name.trim()
        channelAuthor?.text = data.author.trim()
        channelDescriptionDetail?.text = data.description
        // Offer the full description only when the text view had to ellipsize it.
        channelDescriptionDetail?.post {
            // Posted so that it runs after the text view has laid out; before that, layout can be
            // null. When a layout exists but the last line is not ellipsized, the visibility of
            // moreDescription is left unchanged.
            val layout = channelDescriptionDetail?.layout
            if (layout != null) {
                val lines = layout.lineCount
                if (lines > 0) {
                    // Only the last visible line is checked, because an ellipsis appears only
                    // where the text is cut off.
                    val ellipsisCount = layout.getEllipsisCount(lines - 1)
                    if (ellipsisCount > 0) {
                        moreDescription?.visibility = View.VISIBLE
                        moreDescription?.setOnClickListener {
                            IntentHelper.startChannelDescriptionFragment(this@PodcastChannelInfoFragment, data.description)
                            UsageRecorder.recordEventWithValue("PodcastChannelInfoFragment", getPodcastId().toString())
                        }
                    }
                }
            } else {
                moreDescription?.visibility = View.GONE
            }
        }

        // An empty website leaves imgToWeb's visibility as the layout set it.
        if (!TextUtils.isEmpty(data.website)) {
            var url = data.website.trim()
            val httpHead = "http"
            val canShowLink = url.length > httpHead.length && url.substring(0, httpHead.length) == httpHead
            if (canShowLink) {
                imgToWeb?.visibility = View.VISIBLE
                imgToWeb?.setOnClickListener {
                    var intentToWeb = Intent()
                    intentToWeb.action = Intent.ACTION_VIEW
                    intentToWeb.data = Uri.parse(url)
                    startActivity(intentToWeb)
                    UsageRecorder.recordEventSimple("/APP/PODCAST/CHANNEL_URL")
                }
            } else {
                imgToWeb?.visibility = View.INVISIBLE
            }
        }

        // Shows the count that comes with the detail, not the number of loaded rows.
        episodeCount?.text = data.episode_count.toString()
    }

    private fun showReload() {
        reloadWidget?.showReload()
        // The list is hidden so that the reload widget is the only content.
        rvEpisode?.visibility = View.GONE
        listTailWidget?.hide()
    }

    /**
     * Also ends the reorder spinner, because a reorder success arrives here; the list is replaced
     * with a mutable copy, not appended.
     */
    private fun showEpisodeList(list: List<BasePodcastEpisodeBean>) {
        reloadWidget?.hide()
        hideOrderLoading()
        episodeAdapter?.setList(list.toMutableList())
        rvEpisode?.visibility = View.VISIBLE
    }

    private fun showLoading() {
        reloadWidget?.showLoading()
    }

    private fun showOrderLoading() {
        orderLoadingWidget?.show()
    }

    private fun hideOrderLoading() {
        orderLoadingWidget?.hide()
    }

    /**
     * Shared by both delegates: resetting the offset makes every head request start again from
     * page one.
     */
    private fun requestFirstPageEpisodeList(): RequestResultBean<List<BasePodcastEpisodeBean>> {
        requester.resetOffsetOfPage()
        return requester.request()
    }

    /**
     * Logs one page view per outcome of the initial request, with its source and channel id.
     */
    private fun pagePv(state: String) {
        val value = HashMap<String, String>()
        value["SOURCE"] = source
        value["CHANNEL_ID"] = getPodcastId().toString()
        value["STATE"] = state
        UsageRecorder.recordEvent("/APP/PODCAST/CHANNEL_INFO", value)
    }

    /**
     * Requires the fragment to be attached, because resources and mainAct come from the host. The
     * channel name is read from the title view, so it reflects whatever the view holds when share
     * is tapped.
     */
    fun shareChannelOnclickListener() {
        if (this.isAdded) {
            var resource = resources
            var name = channelTitle?.text.toString()

            var content = resource.getString(R.string.channel_share_text1) +
                    name +
                    resource.getString(R.string.channel_share_text2)

            val value = HashMap<String, String>()
            value["RECORD"] = "CHANNEL"
            UsageRecorder.recordEvent("/APP/PODCAST/SHARE", value)
            IntentHelper.startShareSheet(mainAct!!, resource.getString(R.string.share), content)
        }
    }

    /**
     * Opens a centred report dialog for the given channel id.
     */
    override fun feedbackOnclick(rootView: View, channelId: Int?) {
        val reportDialog = ReportDialog()
        reportDialog.show(mainAct, rootView, R.layout.fragment_report_dialog, 0, 0, Gravity.CENTER, channelId, true)
    }

    companion object {
        private const val TAG = "vz-PodcastChannelInfoFragment"
        private const val PODCAST_ID = "PODCAST_ID"
        private const val KEY_ARGUMENT_SOURCE = "ARGUMENT_SOURCE"
        /**
         * Values callers pass as source to newInstance; they end up in the page-view event.
         */
        const val SOURCE_TOP_CHANNEL = "TOP_CHANNEL"
        const val SOURCE_CATEGORY_ = "CATEGORY_"
        const val SOURCE_SEARCH_CHANNEL = "SEARCH_CHANNEL"
        const val SOURCE_EPISODES_PLAY = "EPISODES_PLAY"
        const val SOURCE_DEEP_LINK = "DEEP_LINK"

        /**
         * The id should be positive; initArg rejects any other value, and the fragment then loads
         * nothing.
         */
        fun newInstance(podcastId: Int, source: String): PodcastChannelInfoFragment {
            var fragment = PodcastChannelInfoFragment()
            var bundle = Bundle()
            bundle.putInt(PODCAST_ID, podcastId)
            bundle.putString(KEY_ARGUMENT_SOURCE, source)
            fragment.arguments = bundle

            return fragment
        }
    }
}
