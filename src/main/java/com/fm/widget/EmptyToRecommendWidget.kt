package com.fm.widget

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.fm.act.SupportFragmentActivity
import com.fm.adapter.SimpleStationRcvAdapter
import com.fm.bean.StationBean
import com.fm.manager.RecommendDataMgr
import com.fm.player.PlaySource
import com.internet.radio.fm.podcast.R

/**
 * An empty page (layout_empty_to_recommend, inflated from its ViewStub at once) with an image, a
 * hint and a sub-hint over a list of recommended stations from RecommendDataMgr. source names the
 * host page.
 */
class EmptyToRecommendWidget(viewStub: ViewStub, act: SupportFragmentActivity, val source: String) {
    private val rootView: View = viewStub.inflate()
    private val rvRecommend: RecyclerView = rootView.findViewById(R.id.rv_empty_recommend)
    private val adapter = SimpleStationRcvAdapter<StationBean>(act, 0, PlaySource.OTHER)
    private var fragment: Fragment? = null

    init {
        rvRecommend.layoutManager = LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false)
        rvRecommend.adapter = adapter
    }

    /** Shows the page and fills the list once the recommendations are in, while fg is added. */
    fun bindFragment(fg: Fragment) {
        fragment = fg
        rootView.visibility = View.VISIBLE
        RecommendDataMgr.loadData { result ->
            if (fragment?.isAdded == true && result.isSuccessfull()) {
                adapter.stationList = result.data.toMutableList()
            }
        }
    }

    fun setImage(@DrawableRes res: Int) {
        rootView.findViewById<ImageView>(R.id.iv_empty).setImageResource(res)
    }

    fun setHint(@StringRes res: Int) {
        rootView.findViewById<TextView>(R.id.tv_empty_hint).setText(res)
    }

    fun setSubHint(@StringRes res: Int) {
        rootView.findViewById<TextView>(R.id.tv_empty_subhint).setText(res)
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        rvRecommend.addOnScrollListener(listener)
    }

    fun hide() {
        rootView.visibility = View.GONE
    }

    fun release() {
        fragment = null
        rvRecommend.clearOnScrollListeners()
        rvRecommend.adapter = null
        adapter.onDestroy()
    }
}
