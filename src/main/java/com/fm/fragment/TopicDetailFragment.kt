/*
 * Configures the shared station-list fragment for one playlist. newInstance stores a title and a
 * playlist id in the arguments, and onCreateView reads them before handing off to the base class.
 * The fetch hooks page through a single requester: a first fetch resets its paging offset and sets
 * the playlist id, and later pages continue from that offset.
 */
package com.fm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fm.bean.StationBean
import com.fm.net.RequestResultBean
import com.fm.net.TopicStationRequest
import com.fm.net.createTopicDetailRequester

class TopicDetailFragment : BaseStationListFragment() {

    /**
     * Stays 0 when no id is supplied, which makes canRequestStation return false.
     */
    private var playListId = 0

    private var titleFg = "Stations"

    companion object {
        private const val KEY_ARGUMENT_TITLE = "title"
        private const val KEY_ARGUMENT_ID = "play_list_id"

        fun newInstance(title: String, playListId: Int): TopicDetailFragment {
            return TopicDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ARGUMENT_TITLE, title)
                    putInt(KEY_ARGUMENT_ID, playListId)
                }
            }
        }
    }
    /**
     * One requester per fragment. Its paging offset carries over between fetchMoreStations calls
     * and is reset only by fetchStations.
     */
    private val stationsRequester: TopicStationRequest = createTopicDetailRequester()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            // Read before calling super.onCreateView, so the title and id are already set during
            // that call.
            titleFg = it.getString(KEY_ARGUMENT_TITLE, titleFg)
            playListId = it.getInt(KEY_ARGUMENT_ID, 0)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun canRequestStation(): Boolean {
        return playListId > 0
    }

    override fun getTitle(): String {
        return titleFg
    }

    override fun hasMoreStationsPage(): Boolean {
        return stationsRequester.hasMorePage()
    }

    override fun fetchStations(): RequestResultBean<List<StationBean>> {
        // Resetting first makes a refresh start from the first page, even after more pages have
        // been loaded.
        stationsRequester.resetOffsetOfPage()
        stationsRequester.putJsonParam("playlist_id", playListId)
        return stationsRequester.request()
    }

    override fun fetchMoreStations(): RequestResultBean<List<StationBean>> {
        return stationsRequester.requestNextPage()
    }
 }
