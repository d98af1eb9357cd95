// Stand-in for the vendor privacy module: a link per region, supplied by the app.
package com.daltedex.tark.privacy;

public interface IRegionURL {
    String getCN();

    String getUS();

    String getEEA();

    String getOther();
}
