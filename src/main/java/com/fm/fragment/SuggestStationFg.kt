/*
 * Seven input rows are built in screen order and kept in inputs, each tied to the request key or
 * keys it fills; a CategoryDelegate links the topic and genre rows. On submit every row is checked
 * and marked, and only if all of them pass does each row write into the request JSON; the reply is
 * handled on the main thread. Activity results, such as a picked image, reach the single listener
 * set through setOnActivityResultListener. onDestroyView resets the callback of a request still
 * pending and lets every row release itself.
 */
package com.fm.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fm.intent.IntentHelper
import com.fm.net.SuggestRadioRequester
import com.fm.thread.runMainThread
import com.fm.tips.TitleBarBuilder
import com.fm.util.EasyToast
import com.fm.widget.CategoryDelegate
import com.fm.widget.IWidgetInput
import com.fm.widget.WidgetCountryInput
import com.fm.widget.WidgetEditInput
import com.fm.widget.WidgetGenreInput
import com.fm.widget.WidgetPickImg
import com.fm.widget.WidgetTopicInput
import com.internet.radio.fm.podcast.R

/**
 * The suggest-a-station form: each row checks itself, and only a form whose rows all pass is sent
 * to the server; a sent form opens the thank-you page in place of this one.
 */
class SuggestStationFg : BaseSupportFragment() {

    /**
     * The order here is the order in which rows are checked and fill the request.
     */
    private val inputs = ArrayList<IWidgetInput<String>>()
    /**
     * Only one listener is held; a later set replaces the earlier one.
     */
    private var onActivityResultListener: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null
    /**
     * Non-null only while a request is in flight.
     */
    private var requester: SuggestRadioRequester? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fg_suggest_station, container, false)
        TitleBarBuilder(view, this).setTitle(R.string.menu_suggest_station).withBack().build()

        val name = WidgetEditInput(view.findViewById(R.id.input_name), true, "radio_name")
        name.setTitle(R.string.suggest_name)
        val url = WidgetEditInput(view.findViewById(R.id.input_url), true, "stream_url")
        url.setTitle(R.string.suggest_url)
        val website = WidgetEditInput(view.findViewById(R.id.input_website), false, "website")
        website.setTitle(R.string.suggest_website)
        val country = WidgetCountryInput(view.findViewById(R.id.input_country), true, "country_id")
        country.setTitle(R.string.country)
        country.init(this)
        val topic = WidgetTopicInput(view.findViewById(R.id.input_topic), true, "topic_id")
        topic.setTitle(R.string.suggest_topic)
        // The genre row fills two keys, one for each category level.
        val genre = WidgetGenreInput(view.findViewById(R.id.input_genre), true, "category_one_id", "category_two_id")
        genre.setTitle(R.string.genre)
        genre.disableEdit()
        val img = WidgetPickImg(view.findViewById(R.id.input_img), this, "logo")
        img.setTitle(R.string.suggest_logo)
        // Appended, not replaced, so the list relies on onDestroyView clearing it.
        inputs.addAll(listOf(name, url, website, country, topic, genre, img))

        val categories = CategoryDelegate()
        // The delegate links the topic and genre rows, which are given to it after its init.
        categories.init(this)
        categories.setTopicInput(topic)
        categories.setGenreInput(genre)

        view.findViewById<View>(R.id.btn_submit).setOnClickListener { submit() }
        return view
    }

    private fun submit() {
        var valid = true
        // The loop never stops early, so every failing row gets its error mark. With an empty name
        // and a bad url, both rows are marked in the same tap.
        for (input in inputs) {
            val ok = input.checkValid()
            // Also clears the mark on a row that now passes.
            input.setError(!ok)
            // ok is computed before the &&, so checkValid runs for every row even after one has
            // failed.
            valid = valid && ok
        }
        if (!valid) {
            return
        }
        val req = SuggestRadioRequester.create()
        inputs.forEach { it.fillRequestData(req.jsonParam) }
        // Held so that onDestroyView can reset the callback of a request still pending.
        requester = req
        req.requestAndSetCallback { result ->
            runMainThread {
                // Cleared first, so the page holds no request once the reply arrives.
                requester = null
                if (result.isSucessful) {
                    IntentHelper.startWithPopSuggestStationSuccessful(this)
                } else {
                    // On failure the form stays filled in, so the user can tap submit again.
                    EasyToast.show(R.string.loading_failed)
                }
            }
        }
    }

    fun setOnActivityResultListener(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        onActivityResultListener = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResultListener?.invoke(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A reply that comes after the view is gone is cut off here.
        requester?.resetRequestCallbackNull()
        requester = null
        inputs.forEach { it.onDestroy() }
        // Without the clear, a recreated view would append its seven new rows after the seven old
        // ones, giving 14.
        inputs.clear()
    }
}
