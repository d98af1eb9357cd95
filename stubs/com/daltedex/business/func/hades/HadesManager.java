// Stand-in for the vendor ad SDK "hades" manager: serves one plain placeholder material per placement, no network.
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HadesManager {
    private final Map<Integer, PlaceholderMaterial> materials = new HashMap<>();

    public interface OnCheckCanLoadCallBack {
        void OnSuccess();

        void OnError();

        void OnTokenFail();
    }

    public interface OnEmbeddedMaterialFetchCallback {
        void onSuccess(IEmbeddedMaterial material);

        void onFailed();
    }

    public void checkCanLoad(OnCheckCanLoadCallBack callBack) {
        callBack.OnSuccess();
    }

    public void requestMaterialBySourceName(int davinciId, LoadMaterialCallBack callBack) {
        material(davinciId);
        callBack.onFinished();
    }

    public IPopupMaterial fetchPopupMaterial(int davinciId) {
        return material(davinciId);
    }

    public List<IEmbeddedMaterial> fetchEmbeddedMaterials(int davinciId) {
        return Collections.<IEmbeddedMaterial>singletonList(material(davinciId));
    }

    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat view, BBaseCustomView template,
                                     OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        // Each show is a fresh fill, so views queued earlier keep their own material.
        PlaceholderMaterial material = new PlaceholderMaterial();
        materials.put(davinciId, material);
        material.setOnMaterialClickListener(clickListener);
        view.registerCustomMaterialView(template, material);
        callback.onSuccess(material);
    }

    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat view, BBaseCustomView template,
                                     OnEmbeddedMaterialFetchCallback callback) {
        showEmbeddedUseBBase(davinciId, view, template, null, callback);
    }

    /** Destroys the material; its placement gets a fresh one next time. */
    public void destroy(IMaterial material) {
        if (material == null) {
            return;
        }
        material.destroy();
        materials.values().remove(material);
    }

    public void finish(int davinciId) {
        materials.remove(davinciId);
    }

    /** There is no mediation layer behind this stand-in. */
    public Object getMediation() {
        return null;
    }

    private PlaceholderMaterial material(int davinciId) {
        PlaceholderMaterial material = materials.get(davinciId);
        if (material == null || material.isExpired()) {
            material = new PlaceholderMaterial();
            materials.put(davinciId, material);
        }
        return material;
    }
}
