// Stand-in for the vendor business SDK "bbase" account config: the ad placements (davinci ids) the app reads.
package com.daltedex.business.base;

import java.util.ArrayList;
import java.util.List;

public class AccountConfig {
    /** Placement positions the app indexes into others: 0..9. */
    private static final int OTHER_PLACEMENTS = 10;
    private final Material material = new Material();

    public Material getMaterial() {
        return material;
    }

    public static class Material {
        private final List<MaterialBean> others = new ArrayList<>();
        private final MaterialBean exit;

        Material() {
            for (int i = 0; i < OTHER_PLACEMENTS; i++) {
                others.add(new MaterialBean(i + 1));
            }
            exit = new MaterialBean(OTHER_PLACEMENTS + 1);
        }

        public List<MaterialBean> getOthers() {
            return others;
        }

        public MaterialBean getExit() {
            return exit;
        }
    }

    public static class MaterialBean {
        private final int davinciId;

        public MaterialBean(int davinciId) {
            this.davinciId = davinciId;
        }

        public int getDavinciId() {
            return davinciId;
        }
    }
}
