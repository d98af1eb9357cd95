// Stand-in for the vendor ad SDK "hades" native template names.
package com.daltedex.business.func.hades;

public enum BBaseTemplate {
    DEFAULT
}
