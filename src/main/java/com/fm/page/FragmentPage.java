package com.fm.page;

import android.view.View;

import com.fm.fragment.SuperFg;

import java.util.HashMap;

/**
 * 对应一个Fragment页面的基类.
 */
public class FragmentPage extends SuperFg {

    public View findViewCached(int i) {
        if (this.viewCache13 == null) {
            this.viewCache13 = new HashMap();
        }
        View view = (View) this.viewCache13.get(i);
        if (view != null) {
            return view;
        }
        // With no view yet, return null without caching anything, so a later call looks up again.
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.viewCache13.put(i, findViewById);
        return findViewById;
    }


    public void clearViewCache() {
        if (this.viewCache13 != null) {
            this.viewCache13.clear();
        }
    }

    private HashMap viewCache13;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a recreated view hierarchy never gets views from the destroyed one.
        clearViewCache();
    }

}
