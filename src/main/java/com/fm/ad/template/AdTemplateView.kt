/*
 * Inflates one ad layout once and serves its child views by fixed ids through the BBaseCustomView
 * getters, so ad-filling code can find the title, banner, call-to-action, icon, description, tag,
 * brand logo and opt-out slots of any layout that uses those ids.
 */
package com.fm.ad.template

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.daltedex.business.bbase
import com.daltedex.business.func.hades.BBaseCustomView
import com.internet.radio.fm.podcast.R

open class AdTemplateView(@LayoutRes resId: Int = R.layout.template_ad_1) : BBaseCustomView {

    /**
     * Inflated from the application context with no parent, so the view has no layout params until
     * a caller attaches it; subclasses can read or replace it.
     */
    protected var root: View = LayoutInflater.from(bbase.app()).inflate(resId, null)

    override fun getTitleView(): View? {
        return root.findViewById(R.id.title)
    }

    override fun getBannerView(): View? {
        return root.findViewById(R.id.banner)
    }

    override fun getCTAView(): View? {
        return root.findViewById(R.id.cta)
    }

    override fun getIconView(): View? {
        return root.findViewById(R.id.icon)
    }

    override fun getDescriptionView(): View? {
        return root.findViewById(R.id.description)
    }

    override fun getRootView(): View {
        return root
    }

    override fun getAdTagView(): View? {
        return root.findViewById(R.id.tag)
    }

    /**
     * Unlike the nullable getters, this casts its result, so the layout must contain an ImageView
     * with this id.
     */
    override fun getFlurryBrandLogo(): ImageView {
        return root.findViewById<View>(R.id.flurry_brand_logo) as ImageView
    }

    override fun getAdChoiceView(): View? {
        return null
    }

    override fun getOptOutView(): ImageView {
        return root.findViewById<View>(R.id.opt_out_view) as ImageView
    }

    /**
     * A fixed 1:1 ratio for whatever layout was inflated, unless a subclass overrides it.
     */
    override fun widthHeightRatio(): Float {
        return 1f
    }
}
