// Stand-in for the vendor presentation service's obfuscated core singleton "d" (decompiler-renamed d_2): no-op.
package com.daltedex.presentation.service;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public d_2 p() {
        return this;
    }

    public void e(Object o) {
    }
}
