// Stand-in for the vendor ad-mediation API: a loaded ad material.
package com.mobutils.android.mediation.api;

public interface IMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);

    boolean isExpired();

    void destroy();
}
