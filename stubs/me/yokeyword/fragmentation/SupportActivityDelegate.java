// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the stack calls and back handling of the host activity.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private int containerId;

    public SupportActivityDelegate(ISupportActivity support) {
        this.support = support;
        // A support that is not a FragmentActivity fails here with a ClassCastException. The
        // library's constructor checks the type first and throws a RuntimeException that asks for
        // a FragmentActivity or AppCompatActivity.
        this.activity = (FragmentActivity) support;
    }

    /** Back goes first to the visible fragments, innermost first; if none consumes it, to onBackPressedSupport. */
    public void onBackPressed() {
        if (!dispatchBackPressed(activity.getSupportFragmentManager())) support.onBackPressedSupport();
    }

    /** Pops the top fragment, or finishes the activity when only the root is left. */
    public void onBackPressedSupport() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        this.containerId = containerId;
        TransactionDelegate.loadRootFragment(activity.getSupportFragmentManager(), containerId, toFragment);
    }

    public void start(ISupportFragment to) {
        start(to, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment to, int launchMode) {
        FragmentManager fm = activity.getSupportFragmentManager();
        ISupportFragment top = SupportHelper.getTopFragment(fm);
        TransactionDelegate.start(fm, top == null ? containerId : ((Fragment) top).getId(), top, to, launchMode);
    }

    public void startWithPop(ISupportFragment to) {
        FragmentManager fm = activity.getSupportFragmentManager();
        TransactionDelegate.startWithPop(fm, SupportHelper.getTopFragment(fm), to);
    }

    public void pop() {
        TransactionDelegate.pop(activity.getSupportFragmentManager());
    }

    public void popTo(Class<?> target, boolean includeTarget) {
        TransactionDelegate.popTo(activity.getSupportFragmentManager(), target, includeTarget);
    }

    private static boolean dispatchBackPressed(FragmentManager fm) {
        ISupportFragment active = SupportHelper.getActiveFragment(fm);
        if (active == null) return false;
        Fragment fragment = (Fragment) active;
        return (fragment.isAdded() && dispatchBackPressed(fragment.getChildFragmentManager()))
                || active.onBackPressedSupport();
    }
}
