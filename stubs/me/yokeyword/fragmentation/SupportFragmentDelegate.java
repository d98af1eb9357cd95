// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the stack calls and visibility callbacks of one fragment.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The fragment calls onActivityCreated, onResume, onPause, onHiddenChanged, setUserVisibleHint and
 * onDestroyView from its own overrides; the delegate then fires onSupportVisible / onSupportInvisible
 * (and onLazyInitView on the first visible) and passes the change on to its child fragments.
 */
public class SupportFragmentDelegate {
    private final ISupportFragment support;
    private final Fragment fragment;
    private boolean visible;
    private boolean lazyInitDone;
    private Bundle savedInstanceState;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.support = support;
        // A support that is not a Fragment fails here with a ClassCastException. The library's
        // constructor checks the type first and throws a RuntimeException.
        this.fragment = (Fragment) support;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    public void onResume() {
        dispatchVisible(canBeVisible());
    }

    public void onPause() {
        dispatchVisible(false);
    }

    public void onHiddenChanged(boolean hidden) {
        if (fragment.isResumed()) dispatchVisible(!hidden && canBeVisible());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment.isResumed()) dispatchVisible(isVisibleToUser && canBeVisible());
    }

    public void onDestroyView() {
        lazyInitDone = false;
    }

    public boolean isSupportVisible() {
        return visible;
    }

    /** Nothing consumed by default: the activity pops. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(ISupportFragment to) {
        start(to, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment to, int launchMode) {
        TransactionDelegate.start(fragment.getFragmentManager(), fragment.getId(), support, to, launchMode);
    }

    public void startWithPop(ISupportFragment to) {
        TransactionDelegate.startWithPop(fragment.getFragmentManager(), support, to);
    }

    public void pop() {
        TransactionDelegate.pop(fragment.getFragmentManager());
    }

    public void popTo(Class<?> target, boolean includeTarget) {
        TransactionDelegate.popTo(fragment.getFragmentManager(), target, includeTarget);
    }

    private boolean canBeVisible() {
        Fragment parent = fragment.getParentFragment();
        boolean parentVisible = parent == null || (parent instanceof ISupportFragment
                ? ((ISupportFragment) parent).isSupportVisible() : !parent.isHidden() && parent.getUserVisibleHint());
        return parentVisible && !fragment.isHidden() && fragment.getUserVisibleHint();
    }

    private void dispatchVisible(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        if (visible) {
            support.onSupportVisible();
            if (!lazyInitDone) {
                lazyInitDone = true;
                support.onLazyInitView(savedInstanceState);
            }
        } else {
            support.onSupportInvisible();
        }
        if (!fragment.isAdded()) return;
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment && child.isResumed()) {
                SupportFragmentDelegate delegate = ((ISupportFragment) child).getSupportDelegate();
                delegate.dispatchVisible(visible && delegate.canBeVisible());
            }
        }
    }
}
