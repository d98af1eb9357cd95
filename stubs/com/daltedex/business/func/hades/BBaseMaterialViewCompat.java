// Stand-in for the vendor ad SDK "hades" material container: shows the template's root view.
package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

public class BBaseMaterialViewCompat extends FrameLayout {
    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerCustomMaterialView(ICustomMaterialView template, IEmbeddedMaterial material) {
        removeAllViews();
        View root = template.getRootView();
        if (root != null) {
            addView(root);
        }
    }
}
