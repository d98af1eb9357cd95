// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): what the host activity implements.
package me.yokeyword.fragmentation;

public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    /** Back press no fragment consumed. */
    void onBackPressedSupport();
}
