// Stand-in for the vendor ad-mediation API: a material was closed.
package com.mobutils.android.mediation.api;

public interface OnMaterialCloseListener {
    void onMaterialClose();
}
