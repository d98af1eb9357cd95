/*
 * Shows embedded ads in a caller's ViewGroup, keeping up to maxQueueSize loaded ad views and
 * cycling through them once that many exist. Each showAd call either starts one fetch through
 * bbase.hades() for davinciId or, when the queue is full, moves the oldest view into the group and
 * back to the tail. A successful fetch queues and attaches its view and tags it with its
 * IEmbeddedMaterial, which release later destroys before finishing the id. The requesting flag,
 * shared with the fetch callbacks, allows one fetch at a time.
 */
package com.fm.ad;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.fm.ad.template.AdTemplateView;
import com.fm.util.MyAssert;
import com.internet.radio.fm.podcast.R;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.evrelia.common.utils.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 反复添加view的方式获取广告
 */
public class RecycleAdManager {

    private static final String logTag = "vz-RecycleGGManager";

    private static final int adViewTagKey = R.id.ad_view_ad_tag;

    private int davinciId = 0;

    /**
     * With 3, the first three successful fetches fill the queue; later calls reuse those views
     * instead of fetching.
     */
    private int maxQueueSize = 3;

    private final ConcurrentLinkedQueue<BBaseMaterialViewCompat> materialQueue = new ConcurrentLinkedQueue<>();

    /**
     * While true, showAd returns at once; both fetch callbacks set it back to false.
     */
    private boolean requesting = false;

    /**
     * A non-positive id is reported through MyAssert; if that call returns, showAd still ignores
     * this manager.
     */
    public RecycleAdManager(int davinciId){
        this.davinciId = davinciId;
        if (davinciId <= 0){
            MyAssert.Companion.fail("davinciId:"+ davinciId);
        }
    }

    private boolean isQueueFull() {
        return materialQueue.size() >= maxQueueSize;
    }

    public void showAd(final ViewGroup adViewGroup) {

        if (davinciId <= 0) {
            return;
        }

        if (requesting ){
            Logger.log(logTag, "showGG1 已经在请求广告");
            return;
        }


        // Example: with queue A, B, C, A is polled, shown and re-added, leaving B, C, A, so the
        // next call shows B.
        if (isQueueFull()){

            Logger.log(logTag, "广告队列已满");

            BBaseMaterialViewCompat earliestMaterialView = materialQueue.poll();

            if(earliestMaterialView!=null){
                //移到最后一条
                addMaterialView(adViewGroup,earliestMaterialView);
                materialQueue.add(earliestMaterialView);
                return;
            }

        }

        requesting = true;

        // The view joins the queue only in onSuccess, so a failed fetch leaves the queue
        // unchanged.
        final BBaseMaterialViewCompat materialView = new BBaseMaterialViewCompat(adViewGroup.getContext());

        bbase.hades().showEmbeddedUseBBase(this.davinciId, materialView, new AdTemplateView(), new HadesManager.OnEmbeddedMaterialFetchCallback() {
            @Override
            public void onSuccess(IEmbeddedMaterial iEmbeddedMaterial) {

                Logger.log(logTag, "onSuccess 广告请求成功" + davinciId);
                materialQueue.add(materialView);
                addMaterialView(adViewGroup,materialView);
                materialView.setTag(adViewTagKey, iEmbeddedMaterial);
                requesting = false;
            }

            @Override
            public void onFailed() {
                requesting = false;
                Logger.log(logTag, "onFailed 广告请求失败 " + davinciId);
            }
        });
    }


    private boolean detachFromParent(BBaseMaterialViewCompat compat) {
        ViewParent parent = compat.getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(compat);
            return true;
        }
        return false;
    }

    private void addMaterialView(ViewGroup adViewGroup, BBaseMaterialViewCompat compat){
        Logger.log(logTag, "addMaterialViewCompat1");

        // Android refuses to add a child that already has a parent, so a reused view is detached
        // from its old group first.
        detachFromParent(compat);

        if (adViewGroup != null) {
            Logger.log(logTag, "addMaterialViewCompat2: "+adViewGroup.getChildCount());

            adViewGroup.removeAllViews();

            adViewGroup.addView(compat, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Views without a material tag are only detached.
     */
    private void destroyMaterial(BBaseMaterialViewCompat compat){
        if(compat == null) return;
        Object object = compat.getTag(adViewTagKey);

        if(object != null) {
            IEmbeddedMaterial material = (IEmbeddedMaterial) object;
            bbase.hades().destroy(material);
        }

        detachFromParent(compat);
    }

    /**
     * Drains the queue oldest first, destroying each view's material, then finishes the id with
     * hades.
     */
    public void release() {

        BBaseMaterialViewCompat earliestMaterialView = materialQueue.poll();

        while (earliestMaterialView != null) {
            destroyMaterial(earliestMaterialView);
            earliestMaterialView = materialQueue.poll();
        }

        bbase.hades().finish(this.davinciId);
        materialQueue.clear();
    }

}
