// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the global settings installed at app start.
package me.yokeyword.fragmentation;

public class Fragmentation {
    /** No floating stack view (the only mode this stand-in has). */
    public static final int NONE = 0;

    private static volatile Fragmentation INSTANCE;

    private final int mode;
    private final boolean debug;

    private Fragmentation(FragmentationBuilder builder) {
        mode = builder.mode;
        debug = builder.debug;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private int mode = NONE;
        private boolean debug;

        public FragmentationBuilder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            INSTANCE = new Fragmentation(this);
            return INSTANCE;
        }
    }
}
