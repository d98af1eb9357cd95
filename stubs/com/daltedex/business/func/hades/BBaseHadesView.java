// Stand-in for the vendor ad SDK "hades" template view: an empty FrameLayout; a material set on it draws nothing.
package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;

public class BBaseHadesView extends FrameLayout {
    public BBaseHadesView(Context context) {
        super(context);
    }

    public BBaseHadesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterial(IEmbeddedMaterial material, String templateName, Object mediation) {
    }
}
