// Stand-in for the vendor presentation service's obfuscated accessor "a.k": no-op.
package com.daltedex.presentation.a;

public class k {
    private static final k INSTANCE = new k();

    public static k a() {
        return INSTANCE;
    }
}
