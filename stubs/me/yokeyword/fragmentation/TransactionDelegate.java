// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): stack transactions on the support FragmentManager.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/** Every fragment is added with its class name as tag and back-stack name; one back-stack entry per fragment. */
class TransactionDelegate {
    static void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment to) {
        String tag = to.getClass().getName();
        fm.beginTransaction().add(containerId, (Fragment) to, tag).addToBackStack(tag).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /** Hides {@code from} (may be null) and adds {@code to} on top in {@code containerId}. */
    static void start(FragmentManager fm, int containerId, ISupportFragment from, ISupportFragment to, int launchMode) {
        String tag = to.getClass().getName();
        if (launchMode != ISupportFragment.STANDARD) {
            ISupportFragment old = (ISupportFragment) fm.findFragmentByTag(tag);
            if (old != null && (launchMode == ISupportFragment.SINGLETASK || old == from)) {
                if (old != from) fm.popBackStack(tag, 0);
                old.onNewBundle(((Fragment) to).getArguments());
                return;
            }
        }
        FragmentTransaction ft = fm.beginTransaction().add(containerId, (Fragment) to, tag);
        if (from != null) ft.hide((Fragment) from);
        ft.addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Pops {@code from} and starts {@code to} above the fragment that was below it. */
    static void startWithPop(FragmentManager fm, ISupportFragment from, ISupportFragment to) {
        ISupportFragment pre = SupportHelper.getPreFragment((Fragment) from);
        fm.popBackStack();
        start(fm, ((Fragment) from).getId(), pre, to, ISupportFragment.STANDARD);
    }

    static void pop(FragmentManager fm) {
        fm.popBackStack();
    }

    /** Pops everything above the fragment of class {@code target}, and that fragment too if {@code includeTarget}. */
    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget) {
        fm.popBackStack(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }
}
