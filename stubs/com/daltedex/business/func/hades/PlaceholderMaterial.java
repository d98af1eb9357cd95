// Stand-in for a vendor ad material: a plain placeholder titled "Ad", with no image and no network.
package com.daltedex.business.func.hades;

import android.os.Handler;
import android.os.Looper;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

class PlaceholderMaterial implements IPopupMaterial, IEmbeddedMaterial {
    private boolean destroyed;
    private OnMaterialClickListener clickListener;
    private OnMaterialCloseListener closeListener;

    @Override
    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnMaterialCloseListener(OnMaterialCloseListener listener) {
        closeListener = listener;
    }

    /** Nothing is drawn: the popup counts as shown and is closed at once, as if the user closed it. */
    @Override
    public boolean showAsPopup() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (closeListener != null) {
                closeListener.onMaterialClose();
            }
        });
        return true;
    }

    @Override
    public String getTitle() {
        return "Ad";
    }

    @Override
    public String getBannerUrl() {
        return "";
    }

    @Override
    public boolean isExpired() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
