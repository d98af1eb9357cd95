// Stand-in for the vendor ad-mediation API: a material embedded in the app's own template.
package com.mobutils.android.mediation.api;

public interface IEmbeddedMaterial extends IMaterial {
    String getTitle();

    String getBannerUrl();
}
