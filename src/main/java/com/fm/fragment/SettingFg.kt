package com.fm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evrelia.common.UsageRecorder
import com.fm.PV
import com.fm.bean.LanguageBean
import com.fm.manager.CollectedNotifyManager
import com.fm.player.PlayerServiceDelegate
import com.fm.tips.TitleBarBuilder
import com.fm.util.SettingPre
import com.fm.widget.SwitchButtonByImg
import com.internet.radio.fm.podcast.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Settings: each switch stores its choice in SettingPre and hands it on to the part of the app
 * that reads it; the language row opens the language list and keeps the picked language.
 */
class SettingFg : BaseSupportFragment() {

    private var tvLanguage: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fg_setting, container, false)
        TitleBarBuilder(view, this).setTitle(R.string.settings).withBack().build()

        bindSwitch(view.findViewById(R.id.iv_switch_lockscreen), SettingPre.showLockscreen()) { on ->
            SettingPre.setShowLockscreen(on)
            // The player service turns its media session on or off (MediaSessionMgr.onSessionToggled).
            PlayerServiceDelegate.showLockscreen(on)
        }
        bindSwitch(view.findViewById(R.id.iv_switch_collect_notify), SettingPre.getEnableCollectNotify()) { on ->
            SettingPre.setEnableCollectNotify(on)
            // Sets the reminder clocks, or cancels them when switched off.
            CollectedNotifyManager.init()
        }
        bindSwitch(view.findViewById(R.id.iv_switch_feature_window), SettingPre.getCanShowFeatureWindow()) { on ->
            SettingPre.setCanShowFeatureWindow(on)
            UsageRecorder.recordEventSimple(if (on) PV.F_OPEN_SETTING_FEATURE else PV.F_CLOSE_SETTING_FEATURE)
        }

        tvLanguage = view.findViewById(R.id.tv_language_value)
        tvLanguage?.text = SettingPre.getUserLanguage()?.name
        view.findViewById<View>(R.id.ll_language).setOnClickListener {
            startFragment(LanguagePickFg.newInstance(SettingPre.getUserLanguage()?.id ?: 0))
        }
        EventBus.getDefault().register(this)
        return view
    }

    private fun bindSwitch(img: ImageView, on: Boolean, onChanged: (Boolean) -> Unit) {
        img.isSelected = on
        SwitchButtonByImg(img) { v, checked ->
            v.isSelected = checked
            onChanged(checked)
        }.isExpanded = on
    }

    /** LanguagePickFg posts the picked language when its done button is tapped. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguagePicked(bean: LanguageBean.DataBean) {
        SettingPre.setUserLanguage(bean)
        tvLanguage?.text = bean.name
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        tvLanguage = null
    }
}
