// Stand-in for the vendor ad-mediation API: a material was clicked.
package com.mobutils.android.mediation.api;

public interface OnMaterialClickListener {
    void onMaterialClick();
}
