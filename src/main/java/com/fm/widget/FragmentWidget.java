/*
 * Contract for a widget shown over a given fragment, then hidden, checked and destroyed.
 */
package com.fm.widget;

import com.daltedex.business.base.BBaseFragment;

import org.jetbrains.annotations.NotNull;

public interface FragmentWidget {
    void show(@NotNull BBaseFragment fg);
    boolean isShow();
    void hide();
    void onDestroy();
}
