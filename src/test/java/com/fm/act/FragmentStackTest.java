/*
 * Drives SupportFragmentActivity's fragment stack with empty pages, and FgPageMgr's page indexes.
 * Host loads Root as its root fragment and records the showBottomTab and enableDrawer calls the
 * stack makes. The first test starts, pops and pops to root, checking that the top fragment and
 * those calls follow the top page's hasBottomTab. The second runs FgPageMgr on a plain
 * FragmentActivity's content view and checks that finishing by index or by page removes the
 * intended pages. Each step idles the main looper so fragment transactions commit before the next
 * assertion.
 */
package com.fm.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.bbase;
import com.fm.fragment.BaseSupportFragment;
import com.fm.page.FgPageMgr;
import com.fm.page.FragmentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A minimal host runs the stack with plain pages (the page tests open their pages on it too). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class FragmentStackTest {

    /**
     * A page with an empty FrameLayout view; hasBottomTab returns its flag, which only Root sets.
     */
    public static class Page extends BaseSupportFragment {
        boolean bottomTab;

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public boolean hasBottomTab() {
            return bottomTab;
        }
    }

    public static class Root extends Page {
        public Root() {
            bottomTab = true;
        }
    }

    public static class Second extends Page {
    }

    public static class Third extends Page {
    }

    public static class PageA extends FragmentPage {
    }

    public static class PageB extends FragmentPage {
    }

    public static class PageC extends FragmentPage {
    }

    public static class Host extends SupportFragmentActivity {
        final Root root = new Root();
        /**
         * Boxed so they stay null until the stack first calls the host; unboxing null in an
         * assertion throws, so the assertions also prove the calls were made.
         */
        Boolean bottomTab;
        Boolean drawer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container needs an id because loadRootFragment places the root by view id.
            container.setId(View.generateViewId());
            setContentView(container);
            // Before the root is loaded, the two-argument lookup for Root must give null.
            assertNull(findOrCreateFragment(Root.class, null));
            loadRootFragment(container.getId(), root);
        }

        @Override
        public BaseSupportFragment getMainFragment() {
            return root;
        }

        @Override
        public AccountConfig.MaterialBean exitMaterial() {
            return bbase.account().getMaterial().getExit();
        }

        @Override
        public boolean isExitMaterialEnable() {
            return false;
        }

        @Override
        public int exitMaterialDelayLoadtime() {
            return 0;
        }

        @Override
        public void showBottomTab(boolean show) {
            bottomTab = show;
        }

        @Override
        public void enableDrawer(boolean enable) {
            drawer = enable;
        }
    }

    @Test
    public void startPopAndPopToRootMoveTheTopAndTheHostFollowsIt() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertSame(host.root, host.getTopParentFragment());
        assertTrue(host.bottomTab && host.drawer);

        // Called on a fragment, the one-argument findOrCreateFragment starts Second on top; Second
        // has no bottom tab, so the host must hide the tab and disable the drawer.
        Second second = host.root.findOrCreateFragment(Second.class);
        ShadowLooper.idleMainLooper();
        assertSame(second, host.getTopParentFragment());
        assertTrue(!host.bottomTab && !host.drawer);

        second.startFragment(new Third());
        ShadowLooper.idleMainLooper();
        assertTrue(host.getTopParentFragment() instanceof Third);

        host.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(second, host.getTopParentFragment());

        // With Third on top again, asking the host for Second returns the existing instance and
        // brings it back to the top.
        host.startFragment(new Third());
        ShadowLooper.idleMainLooper();
        assertSame(second, host.findOrCreateFragment(Second.class, null));
        ShadowLooper.idleMainLooper();
        assertSame(second, host.getTopParentFragment());

        second.popToRoot();
        ShadowLooper.idleMainLooper();
        assertSame(host.root, host.getTopParentFragment());
        // One back-stack entry remains after popToRoot, so the root itself counts as an entry.
        assertEquals(1, host.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(host.bottomTab && host.drawer);
    }

    @Test
    public void thePageManagersIndexesFollowReplacedAndFinishedPages() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        FgPageMgr pages = new FgPageMgr(android.R.id.content, fm);
        // Pages take indexes in start order: A is 0 and B is 1.
        pages.startPage(PageA.class);
        pages.startPage(PageB.class);
        ShadowLooper.idleMainLooper();

        // C takes B's place, so page 1 is C.
        pages.startPageAndFinishSelf((FragmentPage) fm.findFragmentById(android.R.id.content), PageC.class);
        ShadowLooper.idleMainLooper();
        // Finishing index 1 removes C, leaving A on top.
        pages.finishPage(1);
        ShadowLooper.idleMainLooper();
        assertTrue(fm.findFragmentById(android.R.id.content) instanceof PageA);

        // Finishing B also finishes C above it, so the next page started is page 1.
        pages.startPage(PageB.class);
        ShadowLooper.idleMainLooper();
        FragmentPage b = (FragmentPage) fm.findFragmentById(android.R.id.content);
        pages.startPage(PageC.class);
        ShadowLooper.idleMainLooper();
        // B is finished by reference here, which also finishes C. The B started next must then
        // hold index 1, so finishPage(1) removes it and brings A back.
        pages.finishPage(b);
        pages.startPage(PageB.class);
        ShadowLooper.idleMainLooper();
        pages.finishPage(1);
        ShadowLooper.idleMainLooper();
        assertTrue(fm.findFragmentById(android.R.id.content) instanceof PageA);
    }
}
