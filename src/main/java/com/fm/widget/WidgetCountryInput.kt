/*
 * Country field of an input form. Clicking it opens the address picker with the current country id
 * and hides the soft keyboard. The picked country comes back as an EventBus event that updates the
 * shown name and stored id. init registers the subscriber and must run before a pick can arrive,
 * and onDestroy unregisters it.
 */
package com.fm.widget

import android.view.View
import android.widget.TextView

import com.fm.event.AddressEvent
import com.fm.fragment.AddressPickFg
import com.fm.fragment.BaseSupportFragment
import com.fm.util.hideSoftInput
import com.internet.radio.fm.podcast.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class WidgetCountryInput(rootView: View, isNonEmpty:Boolean, keyParam1:String)
    : WidgetEditInput(rootView, isNonEmpty, keyParam1){

    private val tvCountry: TextView = rootView.findViewById(R.id.tv_value)

    fun init(fg: BaseSupportFragment){
        setOnClickListener(View.OnClickListener {
            fg.startFragment(AddressPickFg.newInstance(idCountry, "SUGGEST_STATION"))
            hideSoftInput(fg.mainActivity)
        })

        tvCountry.text = name
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeCountry(event: AddressEvent){
        if (event.isSuggestStationSource()){
            val bean = event.countryBean
            name = bean.name
            tvCountry.text = bean.name
            idCountry = bean.id
        }

    }

    override fun onDestroy(){
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sends the country id, not the name, under keyParam1.
     */
    override fun fillRequestData(json: JSONObject) {
        json.put(keyParam1, idCountry)
    }

    /**
     * These defaults are shown and sent until a country is picked.
     */
    private var idCountry = 751
    private var name = "United States"
}
