/*
 * Base fragment page that keeps findViewById results in a lazily created map keyed by id, emptying
 * it when the view is destroyed so a recreated view is searched afresh.
 */
package com.fm.page;

import android.view.View;

import com.fm.fragment.SuperFg;

import java.util.HashMap;

/**
 * 对应一个Fragment页面的基类.
 */
public class FragmentPage extends SuperFg {

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        // A cached null looks like a missing entry, so ids that were not found are searched again
        // on each call.
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        View found = root.findViewById(id);
        this.viewCache.put(id, found);
        return found;
    }


    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    private HashMap<Integer, View> viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

}
