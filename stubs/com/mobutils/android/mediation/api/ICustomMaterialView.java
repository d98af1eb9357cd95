// Stand-in for the vendor ad-mediation API: the app's view template for an embedded material.
package com.mobutils.android.mediation.api;

import android.view.View;

public interface ICustomMaterialView {
    View getRootView();
}
