// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): what a fragment on the stack implements.
package me.yokeyword.fragmentation;

import android.os.Bundle;

/** Implemented by a support Fragment that forwards its lifecycle to a {@link SupportFragmentDelegate}. */
public interface ISupportFragment {
    /** start(): always a new fragment on top. */
    int STANDARD = 0;
    /** start(): if the top fragment is of the same class it gets onNewBundle instead. */
    int SINGLETOP = 1;
    /** start(): if a fragment of the same class is on the stack, pop to it and give it onNewBundle. */
    int SINGLETASK = 2;

    SupportFragmentDelegate getSupportDelegate();

    boolean isSupportVisible();

    /** Once, the first time the fragment becomes visible after its view was created. */
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    /** Arguments of a SINGLETOP/SINGLETASK start that reused this fragment. */
    void onNewBundle(Bundle args);

    /** @return true if the fragment consumed the back press. */
    boolean onBackPressedSupport();
}
