// Stand-in for the vendor ad SDK "hades" native-ad template contract the app implements.
package com.daltedex.business.func.hades;

import android.view.View;
import android.widget.ImageView;

import com.mobutils.android.mediation.api.ICustomMaterialView;

public interface BBaseCustomView extends ICustomMaterialView {
    View getTitleView();

    View getBannerView();

    View getCTAView();

    View getIconView();

    View getDescriptionView();

    View getAdTagView();

    ImageView getFlurryBrandLogo();

    View getAdChoiceView();

    ImageView getOptOutView();

    float widthHeightRatio();
}
