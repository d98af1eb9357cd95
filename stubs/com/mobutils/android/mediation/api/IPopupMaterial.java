// Stand-in for the vendor ad-mediation API: a material shown as a popup.
package com.mobutils.android.mediation.api;

public interface IPopupMaterial extends IMaterial {
    boolean showAsPopup();
}
