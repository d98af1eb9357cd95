// Stand-in for the vendor ad-mediation API: result of a material request.
package com.mobutils.android.mediation.api;

public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
